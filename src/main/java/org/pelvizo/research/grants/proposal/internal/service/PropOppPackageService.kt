/*
 * Service contract for saving an opportunity package under a proposal and opportunity, where one
 * method both creates and updates and returns the entity.
 */
package org.pelvizo.research.grants.proposal.internal.service

import org.pelvizo.research.grants.proposal.internal.dto.PropOppPackageUpsertDto
import org.pelvizo.research.grants.proposal.internal.entity.PropOppPackage

interface PropOppPackageService {

    fun createOrUpdatePropOppPackage(
        proposalId: Long,
        propOpportunityId: Long,
        propOppPackageUpsertDto: PropOppPackageUpsertDto
    ): PropOppPackage

}
