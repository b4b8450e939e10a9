/*
 * an opportunity as returned over the API with links; collections go under opportunities, a single
 * one under opportunity.
 */
package org.pelvizo.research.grants.proposal.internal.model

import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.server.core.Relation

@Relation(collectionRelation = "opportunities", itemRelation = "opportunity")
data class PropOpportunityModel(
    val id: Long,
    val proposalId: Long,
    val opportunityNumber: String,
    val title: String?,
    val linked: Boolean,
) : RepresentationModel<PropOpportunityModel>()
