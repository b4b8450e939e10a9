/*
 * Maps a submission type to a model of id, name and active flag, and adds self and collection
 * links on SubmissionTypeController.
 */
package org.pelvizo.research.grants.proposal.internal.assembler

import org.pelvizo.research.grants.proposal.internal.controller.SubmissionTypeController
import org.pelvizo.research.grants.proposal.internal.entity.SubmissionType
import org.pelvizo.research.grants.proposal.internal.model.SubmissionTypeModel
import org.springframework.hateoas.IanaLinkRelations
import org.springframework.hateoas.server.RepresentationModelAssembler
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.linkTo
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.methodOn

class SubmissionTypeModelAssembler : RepresentationModelAssembler<SubmissionType, SubmissionTypeModel> {

    override fun toModel(entity: SubmissionType): SubmissionTypeModel {
        // all is called with null, so the collection link is built without a value for that
        // argument; methodOn only records the call.
        return SubmissionTypeModel(entity.id, entity.name, entity.active).add(
            linkTo(methodOn(SubmissionTypeController::class.java).one(entity.id)).withSelfRel(),
            linkTo(methodOn(SubmissionTypeController::class.java).all(null)).withRel(IanaLinkRelations.COLLECTION),
        )
    }
}
