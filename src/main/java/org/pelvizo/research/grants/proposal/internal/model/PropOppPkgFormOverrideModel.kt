/*
 * a form override as returned over the API, without its files or attachments; collections of it
 * appear under formOverrides.
 */
package org.pelvizo.research.grants.proposal.internal.model

import java.net.URL
import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.server.core.Relation

@Relation(collectionRelation = "formOverrides", itemRelation = "formOverride")
data class PropOppPkgFormOverrideModel(
    val id: Long,
    val name: String,
    val version: String,
    val schemaUrl: URL,
    val active: Boolean,
) : RepresentationModel<PropOppPkgFormOverrideModel>()
