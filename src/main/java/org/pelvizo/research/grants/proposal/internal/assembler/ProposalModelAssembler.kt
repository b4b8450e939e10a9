/*
 * Builds a proposal's API model from its scalar fields. Opportunities become links instead of
 * embedded data, and one of them may be singled out as the linked opportunity. Self and collection
 * links point to ProposalController.
 */
package org.pelvizo.research.grants.proposal.internal.assembler

import org.pelvizo.research.grants.proposal.internal.controller.PropOpportunityController
import org.pelvizo.research.grants.proposal.internal.controller.ProposalController
import org.pelvizo.research.grants.proposal.internal.entity.Proposal
import org.pelvizo.research.grants.proposal.internal.model.ProposalModel
import org.springframework.hateoas.IanaLinkRelations
import org.springframework.hateoas.server.RepresentationModelAssembler
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.linkTo
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.methodOn

class ProposalModelAssembler : RepresentationModelAssembler<Proposal, ProposalModel> {

    override fun toModel(entity: Proposal): ProposalModel {
        val id = entity.id!!
        val opportunities = entity.opportunities
        // Takes the first opportunity with linked true, in list order; if there is none, both
        // linkedOpportunityId and linkedOpportunity are null. For example, ids 5 (unlinked) and 7
        // (linked) yield 7.
        val linked = opportunities.firstOrNull { it.linked }
        // Builds the link to one opportunity under this proposal; callers set the rel and must
        // pass a non-null id.
        val opportunityLink = { opportunityId: Long ->
            linkTo(methodOn(PropOpportunityController::class.java).getPropOpportunityById(id, opportunityId))
        }
        // Each opportunity, linked or not, appears in opportunities with rel opportunity, so the
        // linked one is listed twice under different rels.
        return ProposalModel(
            id = id,
            principalInvestigator = entity.principalInvestigator,
            proposalNumber = entity.proposalNumber,
            sponsorName = entity.sponsorName,
            title = entity.title,
            linkedOpportunityId = linked?.id,
            linkedOpportunity = linked?.let { opportunityLink(it.id!!).withRel("linkedOpportunity") },
            opportunities = opportunities.map { opportunityLink(it.id!!).withRel("opportunity") },
        ).add(
            linkTo(methodOn(ProposalController::class.java).getProposalById(id)).withSelfRel(),
            linkTo(ProposalController::class.java).withRel(IanaLinkRelations.COLLECTION),
        )
    }
}
