/*
 * a revision type as returned over the API with links, listed under revisionTypes.
 */
package org.pelvizo.research.grants.proposal.internal.model

import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.server.core.Relation

@Relation(collectionRelation = "revisionTypes", itemRelation = "revisionType")
data class RevisionTypeModel(
    val id: Long,
    val name: String,
    val active: Boolean,
) : RepresentationModel<RevisionTypeModel>()
