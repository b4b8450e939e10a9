/*
 * Builds the API model for a package form override together with its links. The proposal id
 * arrives paired with the override, while the opportunity and package ids are read through
 * override.propOppPackage, so that association must be reachable. The model gets self, collection,
 * pdf-file and xml-file links, plus one attachment-file link per attachment.
 */
package org.pelvizo.research.grants.proposal.internal.assembler

import org.pelvizo.research.grants.proposal.internal.controller.PropOppPkgFormOverrideController
import org.pelvizo.research.grants.proposal.internal.entity.PropOppPkgFormOverride
import org.pelvizo.research.grants.proposal.internal.model.PropOppPkgFormOverrideModel
import org.springframework.hateoas.IanaLinkRelations
import org.springframework.hateoas.server.RepresentationModelAssembler
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.linkTo
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.methodOn

class PropOppPkgFormOverrideAssembler :
    RepresentationModelAssembler<Pair<Long, PropOppPkgFormOverride>, PropOppPkgFormOverrideModel> {

    override fun toModel(entity: Pair<Long, PropOppPkgFormOverride>): PropOppPkgFormOverrideModel {
        val (proposalId, override) = entity
        val id = override.id!!
        val opportunityId = override.propOppPackage.propOpportunityId
        val packageId = override.propOppPackage.id!!
        // methodOn returns a recording proxy: the controller methods are not executed, and their
        // mappings only supply the link paths.
        val controller = methodOn(PropOppPkgFormOverrideController::class.java)
        // The pdf-file and xml-file links need ids on override.pdfFile and override.xmlFile; a
        // null id throws NullPointerException while the model is built.
        val model = PropOppPkgFormOverrideModel(
            id = id,
            name = override.name,
            version = override.version,
            schemaUrl = override.schemaUrl,
            active = override.active,
        ).add(
            linkTo(controller.getPropOppPkgFormOverrideById(proposalId, opportunityId, packageId, id)).withSelfRel(),
            linkTo(controller.getAllPropOppPkgFormOverrides(proposalId, opportunityId, packageId))
                .withRel(IanaLinkRelations.COLLECTION),
            linkTo(
                controller.getPropOppPkgFormOverridePdfFileById(proposalId, opportunityId, packageId, id, override.pdfFile.id!!)
            ).withRel("pdf-file"),
            linkTo(
                controller.getPropOppPkgFormOverrideXmlFileById(proposalId, opportunityId, packageId, id, override.xmlFile.id!!)
            ).withRel("xml-file"),
        )
        // Each attachment adds an attachment-file link named by its fileKey and titled by its
        // fileName, so clients can match links to keys. With zero attachments no such link is
        // added.
        override.attachments.forEach {
            model.add(
                linkTo(
                    controller.getPropOppPkgFormOverrideAttachmentFileById(
                        proposalId, opportunityId, packageId, id, it.id!!, it.attachmentFile.id!!
                    )
                ).withRel("attachment-file").withName(it.fileKey).withTitle(it.fileName)
            )
        }
        return model
    }
}
