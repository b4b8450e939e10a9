/*
 * carries a package as a caller sends it to be created or updated, with its assistance listings,
 * forms and submission options nested inside. The ids are nullable throughout, and the two lists
 * default to empty, so a caller may leave them out.
 */
package org.pelvizo.research.grants.proposal.internal.dto

import java.net.URL
import java.time.LocalDate

data class PropOppPackageUpsertDto(
    val id: Long?,
    val packageId: String,
    val competitionId: String?,
    val competitionTitle: String?,
    val isNih: Boolean,
    val openingDate: LocalDate?,
    val closingDate: LocalDate?,
    val provider: String?,
    val schemaUrl: URL,
    val instructionsUrl: URL?,
    val linked: Boolean,
    val assistanceListings: List<PropOppPkgAssistanceListingUpsertDto> = emptyList(),
    val forms: List<PropOppPkgFormUpsertDto> = emptyList(),
    val submissionOptions: PropOppPkgSubmissionOptionsUpsertDto?,
)

data class PropOppPkgAssistanceListingUpsertDto(
    val id: Long?,
    val alNumber: String,
    val title: String?,
)

data class PropOppPkgFormUpsertDto(
    val id: Long?,
    val name: String,
    val formVersion: String,
    val mandatory: Boolean,
    val include: Boolean,
)

/**
 * the submission and revision types are given by id only, either of which may be null.
 */
data class PropOppPkgSubmissionOptionsUpsertDto(
    val id: Long?,
    val submissionTypeId: Long?,
    val revisionTypeId: Long?,
)
