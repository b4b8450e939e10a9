/*
 * Turns a package upsert request into a PropOppPackage and saves it. The main method first unlinks
 * any other package already marked linked for the same proposal and opportunity. It then builds a
 * new entity from the request, maps assistance listings, forms and submission options through the
 * upsertToEntity overloads, and downloads the package's XML schemas into stored files. The form
 * mapper calls the form search client and the options mapper reads the submission and revision
 * type tables, so one call can reach several outside sources before the final save.
 */
package org.pelvizo.research.grants.proposal.internal.service

import kotlin.jvm.optionals.getOrNull
import org.pelvizo.research.grants.ggintegration.FormSearchRestClient
import org.pelvizo.research.grants.proposal.internal.dto.PropOppPackageUpsertDto
import org.pelvizo.research.grants.proposal.internal.dto.PropOppPkgAssistanceListingUpsertDto
import org.pelvizo.research.grants.proposal.internal.dto.PropOppPkgFormUpsertDto
import org.pelvizo.research.grants.proposal.internal.dto.PropOppPkgSubmissionOptionsUpsertDto
import org.pelvizo.research.grants.proposal.internal.entity.File
import org.pelvizo.research.grants.proposal.internal.entity.PropOppPackage
import org.pelvizo.research.grants.proposal.internal.entity.PropOppPkgAssistanceListing
import org.pelvizo.research.grants.proposal.internal.entity.PropOppPkgForm
import org.pelvizo.research.grants.proposal.internal.entity.PropOppPkgSchema
import org.pelvizo.research.grants.proposal.internal.entity.PropOppPkgSubmissionOptions
import org.pelvizo.research.grants.proposal.internal.repository.PropOppPackageRepository
import org.pelvizo.research.grants.proposal.internal.repository.RevisionTypeRepository
import org.pelvizo.research.grants.proposal.internal.repository.SubmissionTypeRepository
import org.pelvizo.research.grants.sys.file.FileUtils
import org.pelvizo.research.grants.sys.xml.SchemaFetcherService
import org.springframework.http.MediaType

class PropOppPackageServiceImpl(
    private val repository: PropOppPackageRepository,
    private val submissionTypeRepository: SubmissionTypeRepository,
    private val revisionTypeRepository: RevisionTypeRepository,
    private val formSearchRestClient: FormSearchRestClient,
    private val schemaFetcherService: SchemaFetcherService,
) : PropOppPackageService {

    override fun createOrUpdatePropOppPackage(
        proposalId: Long,
        propOpportunityId: Long,
        propOppPackageUpsertDto: PropOppPackageUpsertDto
    ): PropOppPackage {

        // unmark alternate linked packages as False
        if (propOppPackageUpsertDto.linked) {
            // This only runs when the request asks to be linked. If a different package is
            // currently linked, a copy with linked false is saved first, so later single-result
            // lookups find only the package saved below. When the request has no id yet, any
            // existing linked package is unlinked, since null never equals its id.
            repository.findSingleByProposalIdAndLinkedTrue(proposalId, propOpportunityId)
                .ifPresent {
                    if (propOppPackageUpsertDto.id != it.id) {
                        repository.save(it.copy(linked = false))
                    }
                }
        }

        // The entity is built fresh from the request rather than loaded, so a null id makes save
        // insert a row and a set id makes it update that row. electronicSubmission is the negation
        // of isNih, so an NIH package is stored as not electronic.
        val propOppPackage = PropOppPackage(
            id = propOppPackageUpsertDto.id,
            packageId = propOppPackageUpsertDto.packageId,
            competitionId = propOppPackageUpsertDto.competitionId,
            competitionTitle = propOppPackageUpsertDto.competitionTitle,
            electronicSubmission = !propOppPackageUpsertDto.isNih,
            openingDate = propOppPackageUpsertDto.openingDate,
            closingDate = propOppPackageUpsertDto.closingDate,
            provider = propOppPackageUpsertDto.provider,
            schemaUrl = propOppPackageUpsertDto.schemaUrl,
            instructionsUrl = propOppPackageUpsertDto.instructionsUrl,
            linked = propOppPackageUpsertDto.linked,
            propOpportunityId = propOpportunityId
        )

        propOppPackage.addAllAssistanceListings(propOppPackageUpsertDto.assistanceListings.map { upsertToEntity(it) })
        propOppPackage.addAllForms(propOppPackageUpsertDto.forms.map { upsertToEntity(it) })

        // Every upsert fetches the schemas again and wraps each namespace and resource pair in a
        // new schema and File with null ids, reading the whole resource into memory. The file name
        // is the sanitized namespace with an .xsd suffix, and fileSize is the byte count.
        val schemas = schemaFetcherService.fetchSchemas(propOppPackage.schemaUrl.toString()).map { (namespace, schemaResource) ->
            val bytes = schemaResource.contentAsByteArray
            PropOppPkgSchema(
                id = null,
                schemaUrl = namespace,
                schemaFile = File(
                    id = null,
                    name = FileUtils.sanitizeFileName(namespace, ".xsd"),
                    contentType = MediaType.APPLICATION_XML_VALUE,
                    fileSize = bytes.size.toLong(),
                    data = bytes
                )
            )
        }
        propOppPackage.addAllSchemas(schemas)

        // A request without submission options sets this field to null rather than keeping earlier
        // options.
        propOppPackage.submissionOptions = propOppPackageUpsertDto.submissionOptions?.let { upsertToEntity(it) }

        return repository.save(propOppPackage)
    }

    fun upsertToEntity(upsertDto: PropOppPkgAssistanceListingUpsertDto): PropOppPkgAssistanceListing {
        return PropOppPkgAssistanceListing(
            id = upsertDto.id,
            alNumber = upsertDto.alNumber,
            title = upsertDto.title,
        )
    }

    /**
     * The schema link is not taken from the request; the form search client computes it from the
     * form name and version.
     */
    fun upsertToEntity(upsertDto: PropOppPkgFormUpsertDto): PropOppPkgForm {
        return PropOppPkgForm(
            id = upsertDto.id,
            name = upsertDto.name,
            formVersion = upsertDto.formVersion,
            schemaLink = formSearchRestClient.schemaUrl(-1, upsertDto.name, upsertDto.formVersion),
            mandatory = upsertDto.mandatory,
            include = upsertDto.include,
        )
    }

    fun upsertToEntity(upsertDto: PropOppPkgSubmissionOptionsUpsertDto): PropOppPkgSubmissionOptions {
        // A null id and an id with no matching row both leave the type null, and an unknown id
        // raises no error.
        val submissionType = upsertDto.submissionTypeId?.let { submissionTypeRepository.findById(it).getOrNull() }
        val revisionType = upsertDto.revisionTypeId?.let { revisionTypeRepository.findById(it).getOrNull() }

        return PropOppPkgSubmissionOptions(
            id = upsertDto.id,
            defaultSubmissionType = submissionType,
            defaultRevisionType = revisionType,
        )
    }
}
