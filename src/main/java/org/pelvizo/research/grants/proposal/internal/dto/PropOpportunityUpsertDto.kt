/*
 * an opportunity to save, with the packages to save under it.
 */
package org.pelvizo.research.grants.proposal.internal.dto

data class PropOpportunityUpsertDto(
    val id: Long?,
    val opportunityNumber: String,
    val title: String?,
    val linked: Boolean,
    val packages: List<PropOppPackageUpsertDto> = emptyList(),
)
