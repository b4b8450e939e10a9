/*
 * Turns a stored opportunity package into its API model with hypermedia links. The input pairs the
 * proposal id with the package, because every PropOppPackageController link needs the proposal,
 * opportunity and package ids. The model copies package fields unchanged, then gets self and
 * collection links plus one schema-file link per schema.
 */
package org.pelvizo.research.grants.proposal.internal.assembler

import org.pelvizo.research.grants.proposal.internal.controller.PropOppPackageController
import org.pelvizo.research.grants.proposal.internal.entity.PropOppPackage
import org.pelvizo.research.grants.proposal.internal.model.PropOppPackageModel
import org.springframework.hateoas.IanaLinkRelations
import org.springframework.hateoas.server.RepresentationModelAssembler
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.linkTo
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.methodOn

class PropOppPackageModelAssembler : RepresentationModelAssembler<Pair<Long, PropOppPackage>, PropOppPackageModel> {

    override fun toModel(entity: Pair<Long, PropOppPackage>): PropOppPackageModel {
        val (proposalId, pkg) = entity
        // Throws NullPointerException for a package without an id, so only persisted packages can
        // be assembled.
        val id = pkg.id!!
        val opportunityId = pkg.propOpportunityId
        val model = PropOppPackageModel(
            id = id,
            propOpportunityId = opportunityId,
            packageId = pkg.packageId,
            competitionId = pkg.competitionId,
            competitionTitle = pkg.competitionTitle,
            electronicSubmission = pkg.electronicSubmission,
            openingDate = pkg.openingDate,
            closingDate = pkg.closingDate,
            provider = pkg.provider,
            schemaUrl = pkg.schemaUrl,
            instructionsUrl = pkg.instructionsUrl,
            linked = pkg.linked,
            assistanceListings = pkg.assistanceListings,
            forms = pkg.forms,
            submissionOptions = pkg.submissionOptions,
        ).add(
            linkTo(methodOn(PropOppPackageController::class.java).getPropOppPackageById(proposalId, opportunityId, id)).withSelfRel(),
            linkTo(methodOn(PropOppPackageController::class.java).getAllPropOppPackages(proposalId, opportunityId))
                .withRel(IanaLinkRelations.COLLECTION),
        )
        // Links follow the order of pkg.schemas, one per schema, with rel schema-file and a name
        // set to that schema's schemaUrl. For example, two schemas give two schema-file links told
        // apart by name. Both the schema's id and its schemaFile id must be non-null.
        pkg.schemas.forEach {
            model.add(
                linkTo(
                    methodOn(PropOppPackageController::class.java)
                        .getPropOppPkgSchemaById(proposalId, opportunityId, id, it.id!!, it.schemaFile.id!!)
                ).withRel("schema-file").withName(it.schemaUrl)
            )
        }
        return model
    }
}
