/*
 * a submission type as returned over the API with links, listed under submissionTypes.
 */
package org.pelvizo.research.grants.proposal.internal.model

import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.server.core.Relation

@Relation(collectionRelation = "submissionTypes", itemRelation = "submissionType")
data class SubmissionTypeModel(
    val id: Long,
    val name: String,
    val active: Boolean,
) : RepresentationModel<SubmissionTypeModel>()
