/*
 * Maps a proposal opportunity to its API model, copying id, proposal id, number, title and the
 * linked flag. It adds a self link to that opportunity and a collection link to all opportunities
 * of the same proposal.
 */
package org.pelvizo.research.grants.proposal.internal.assembler

import org.pelvizo.research.grants.proposal.internal.controller.PropOpportunityController
import org.pelvizo.research.grants.proposal.internal.entity.PropOpportunity
import org.pelvizo.research.grants.proposal.internal.model.PropOpportunityModel
import org.springframework.hateoas.IanaLinkRelations
import org.springframework.hateoas.server.RepresentationModelAssembler
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.linkTo
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.methodOn

class PropOpportunityModelAssembler : RepresentationModelAssembler<PropOpportunity, PropOpportunityModel> {

    override fun toModel(entity: PropOpportunity): PropOpportunityModel {
        val controller = methodOn(PropOpportunityController::class.java)
        // entity.id!! throws NullPointerException for an unsaved opportunity, so assembling
        // requires a persisted entity.
        return PropOpportunityModel(
            id = entity.id!!,
            proposalId = entity.proposalId,
            opportunityNumber = entity.opportunityNumber,
            title = entity.title,
            linked = entity.linked,
        ).add(
            linkTo(controller.getPropOpportunityById(entity.proposalId, entity.id)).withSelfRel(),
            linkTo(controller.getAllOpportunitiesForProposal(entity.proposalId)).withRel(IanaLinkRelations.COLLECTION),
        )
    }
}
