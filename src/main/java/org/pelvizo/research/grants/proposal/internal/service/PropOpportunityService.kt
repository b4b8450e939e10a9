/*
 * Service contract for creating a PropOpportunity under a proposal id from an upsert request. The
 * WithPackages variant is a suspend function, so it must be called from a coroutine.
 */
package org.pelvizo.research.grants.proposal.internal.service

import org.pelvizo.research.grants.proposal.internal.dto.PropOpportunityUpsertDto
import org.pelvizo.research.grants.proposal.internal.entity.PropOpportunity

interface PropOpportunityService {

    fun createPropOpportunity(proposalId: Long, propOpportunity: PropOpportunityUpsertDto) : PropOpportunity

    suspend fun createPropOpportunityWithPackages(
        proposalId: Long,
        propOpportunityUpsertDto: PropOpportunityUpsertDto): PropOpportunity
}
