/*
 * Maps a revision type to a model of id, name and active flag, and adds self and collection links
 * on RevisionTypeController.
 */
package org.pelvizo.research.grants.proposal.internal.assembler

import org.pelvizo.research.grants.proposal.internal.controller.RevisionTypeController
import org.pelvizo.research.grants.proposal.internal.entity.RevisionType
import org.pelvizo.research.grants.proposal.internal.model.RevisionTypeModel
import org.springframework.hateoas.IanaLinkRelations
import org.springframework.hateoas.server.RepresentationModelAssembler
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.linkTo
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.methodOn

class RevisionTypeModelAssembler : RepresentationModelAssembler<RevisionType, RevisionTypeModel> {

    override fun toModel(entity: RevisionType): RevisionTypeModel {
        // all is called with null, so the collection link is built without a value for that
        // argument; methodOn only records the call.
        return RevisionTypeModel(entity.id, entity.name, entity.active).add(
            linkTo(methodOn(RevisionTypeController::class.java).one(entity.id)).withSelfRel(),
            linkTo(methodOn(RevisionTypeController::class.java).all(null)).withRel(IanaLinkRelations.COLLECTION),
        )
    }
}
