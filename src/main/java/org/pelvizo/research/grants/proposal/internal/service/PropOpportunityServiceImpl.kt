/*
 * saves an opportunity under a proposal, then each of its packages through the package service.
 */
package org.pelvizo.research.grants.proposal.internal.service

import org.pelvizo.research.grants.proposal.internal.dto.PropOpportunityUpsertDto
import org.pelvizo.research.grants.proposal.internal.entity.PropOpportunity
import org.pelvizo.research.grants.proposal.internal.repository.PropOpportunityRepository

// nothing here leaves the caller's thread, so the environment set on it holds for every database call
class PropOpportunityServiceImpl(
    private val repository: PropOpportunityRepository,
    private val propOppPackageService: PropOppPackageService,
) : PropOpportunityService {

    override fun createPropOpportunity(proposalId: Long, propOpportunity: PropOpportunityUpsertDto): PropOpportunity {
        // a proposal has at most one linked opportunity
        if (propOpportunity.linked) {
            // every other linked opportunity of the proposal is saved as a copy with linked false;
            // the id check keeps an update of the linked row from unlinking itself. Example: 1 is
            // linked and 2 is not; saving 2 as linked unlinks 1.
            repository.findByProposalId(proposalId)
                .filter { it.linked && it.id != propOpportunity.id }
                .forEach { repository.save(it.copy(linked = false)) }
        }
        // a null id inserts a new row, and a given id makes save merge into that row; proposalId
        // comes from the argument, not the DTO.
        return repository.save(
            PropOpportunity(
                id = propOpportunity.id,
                proposalId = proposalId,
                opportunityNumber = propOpportunity.opportunityNumber,
                title = propOpportunity.title,
                linked = propOpportunity.linked,
            )
        )
    }

    override suspend fun createPropOpportunityWithPackages(
        proposalId: Long,
        propOpportunityUpsertDto: PropOpportunityUpsertDto
    ): PropOpportunity {
        // the opportunity is saved first because each package needs its generated id, which is set
        // once save returns.
        val saved = createPropOpportunity(proposalId, propOpportunityUpsertDto)
        propOpportunityUpsertDto.packages.forEach {
            // packages are saved one after another, in list order.
            propOppPackageService.createOrUpdatePropOppPackage(proposalId, saved.id!!, it)
        }
        // returns the opportunity as first saved, not reloaded with its packages.
        return saved
    }
}
