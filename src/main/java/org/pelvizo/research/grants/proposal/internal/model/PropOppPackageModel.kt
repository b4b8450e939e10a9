/*
 * a package as returned over the API with HATEOAS links: the entity's fields with a non-null id,
 * and its listings, forms and submission options passed as the entities themselves. In a
 * collection response the items go under packages, a single one under package.
 */
package org.pelvizo.research.grants.proposal.internal.model

import java.net.URL
import java.time.LocalDate
import org.pelvizo.research.grants.proposal.internal.entity.PropOppPkgAssistanceListing
import org.pelvizo.research.grants.proposal.internal.entity.PropOppPkgForm
import org.pelvizo.research.grants.proposal.internal.entity.PropOppPkgSubmissionOptions
import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.server.core.Relation

@Relation(collectionRelation = "packages", itemRelation = "package")
data class PropOppPackageModel(
    val id: Long,
    val propOpportunityId: Long,
    val packageId: String,
    val competitionId: String?,
    val competitionTitle: String?,
    val electronicSubmission: Boolean,
    val openingDate: LocalDate?,
    val closingDate: LocalDate?,
    val provider: String?,
    val schemaUrl: URL,
    val instructionsUrl: URL?,
    val linked: Boolean,
    val assistanceListings: List<PropOppPkgAssistanceListing>,
    val forms: List<PropOppPkgForm>,
    val submissionOptions: PropOppPkgSubmissionOptions?,
) : RepresentationModel<PropOppPackageModel>()
