/*
 * Holds a proposal as a Spring HATEOAS resource that carries its fields alongside links.
 */
package org.pelvizo.research.grants.proposal.internal.model

import org.springframework.hateoas.Link
import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.server.core.Relation

/**
 * In HAL output, one item is named "proposal" and a collection "proposals"; the linked opportunity
 * and its id may both be null.
 */
@Relation(collectionRelation = "proposals", itemRelation = "proposal")
data class ProposalModel (
    val id: Long,
    val principalInvestigator: String?,
    val proposalNumber: String,
    val sponsorName: String?,
    val title: String,
    val linkedOpportunityId: Long?,
    val linkedOpportunity: Link?,
    val opportunities: List<Link>
) : RepresentationModel<ProposalModel>()
