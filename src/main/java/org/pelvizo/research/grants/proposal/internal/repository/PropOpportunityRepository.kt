/*
 * finds opportunities by proposal, with queries Spring Data derives from the method names.
 */
package org.pelvizo.research.grants.proposal.internal.repository

import java.util.Optional
import org.pelvizo.research.grants.proposal.internal.entity.PropOpportunity
import org.springframework.data.jpa.repository.JpaRepository

interface PropOpportunityRepository : JpaRepository<PropOpportunity, Long> {
    fun findByProposalId(proposalId: Long): List<PropOpportunity>

    /**
     * empty when the id exists but belongs to another proposal.
     */
    fun findByProposalIdAndId(proposalId: Long, id: Long): Optional<PropOpportunity>
}
