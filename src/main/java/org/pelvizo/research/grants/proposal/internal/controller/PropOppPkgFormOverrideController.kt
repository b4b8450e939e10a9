/*
 * Serves REST endpoints under /api/v1/proposals that list, read, download, create and delete the
 * form overrides of one proposal opportunity package. Each lookup passes the proposal, opportunity
 * and package ids from the path to a repository query, and an empty result becomes a 404. Creation
 * first finds the parent package, then builds a new entity with mapFormOverride and mapFile,
 * removes any override with the same name and version, and saves the new one. The XML file of an
 * override is not uploaded but taken from the XFA form data inside its PDF. The assembler always
 * receives a pair of proposal id and entity, so responses can be built from both.
 */
package org.pelvizo.research.grants.proposal.internal.controller

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.apache.pdfbox.Loader
import org.pelvizo.research.grants.proposal.internal.assembler.PropOppPkgFormOverrideAssembler
import org.pelvizo.research.grants.proposal.internal.entity.File
import org.pelvizo.research.grants.proposal.internal.entity.PropOppPackage
import org.pelvizo.research.grants.proposal.internal.entity.PropOppPkgFormOverride
import org.pelvizo.research.grants.proposal.internal.entity.PropOppPkgFormOvrdAttachment
import org.pelvizo.research.grants.proposal.internal.model.PropOppPkgFormOverrideModel
import org.pelvizo.research.grants.proposal.internal.repository.PropOppPackageRepository
import org.pelvizo.research.grants.proposal.internal.repository.PropOppPkgFormOverrideRepository
import org.pelvizo.research.grants.sys.file.FileUtils
import org.pelvizo.research.grants.sys.hateoas.ProblemModel
import org.springframework.hateoas.CollectionModel
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.linkTo
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.methodOn
import org.springframework.http.HttpStatus
import org.springframework.http.MediaType
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.DeleteMapping
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController
import org.w3c.dom.Element

/**
 * The type Prop opp pkg form override controller.
 *
 * @property repository the repository for PropOppPkgFormOverride entities
 */
@RestController
@RequestMapping("/api/v1/proposals")
class PropOppPkgFormOverrideController(
    private val repository: PropOppPkgFormOverrideRepository,
    private val propOppPackageRepository: PropOppPackageRepository,
    private val assembler: PropOppPkgFormOverrideAssembler
) {

    /**
     * Get all prop opp pkg form overrides.
     *
     * @param proposalId the proposal id
     * @param propOpportunityId the prop opportunity id
     * @param packageId the package id
     * @return the collection model
     */
    @GetMapping("/{proposalId}/opportunities/{propOpportunityId}/packages/{packageId}/form-overrides")
    fun getAllPropOppPkgFormOverrides(
        @PathVariable proposalId: Long,
        @PathVariable propOpportunityId: Long,
        @PathVariable packageId: Long,
    ): CollectionModel<PropOppPkgFormOverrideModel> {
        // The query takes all three path ids, so the list is limited to the one package named in
        // the path.
        val propOppPkgFormOverrides =
            repository.findByProposalIdAndPropOpportunityIdAndPropOppPackageId(proposalId, propOpportunityId, packageId)

        // Each entity is paired with proposalId because the assembler's toModel and
        // toCollectionModel take a pair, and the self link is rebuilt from the same three ids.
        return assembler.toCollectionModel(propOppPkgFormOverrides.map { proposalId to it }).add(
            linkTo(
                methodOn(PropOppPkgFormOverrideController::class.java)
                    .getAllPropOppPkgFormOverrides(proposalId, propOpportunityId, packageId)
            ).withSelfRel()
        )
    }

    /**
     * Get a prop opp pkg form override by ID.
     *
     * @param proposalId the proposal id
     * @param propOpportunityId the prop opportunity id
     * @param packageId the package id
     * @param id the id
     * @return the prop opp pkg form override, or a not found response
     */
    @GetMapping("/{proposalId}/opportunities/{propOpportunityId}/packages/{packageId}/form-overrides/{id}")
    fun getPropOppPkgFormOverrideById(
        @PathVariable proposalId: Long,
        @PathVariable propOpportunityId: Long,
        @PathVariable packageId: Long,
        @PathVariable id: Long
    ): ResponseEntity<PropOppPkgFormOverrideModel> {
        val propOppPkgFormOverride =
            repository.findByProposalIdAndPropOpportunityIdAndPropOppPackageIdAndId(
                proposalId,
                propOpportunityId,
                packageId,
                id
            )
        // A present Optional gives 200 with the assembled model, and an empty one gives 404 with
        // no body.
        return propOppPkgFormOverride.map {
            ResponseEntity.ok(assembler.toModel(proposalId to it))
        }.orElse(
            ResponseEntity.notFound().build()
        )
    }

    /**
     * Returns the stored PDF bytes as-is under the application/pdf content type, and adds no HAL
     * model or links.
     */
    @GetMapping(value = ["/{proposalId}/opportunities/{propOpportunityId}/packages/{packageId}/form-overrides/{formOverrideId}/pdf-files/{id}/download"],
        produces = [MediaType.APPLICATION_PDF_VALUE])
    fun getPropOppPkgFormOverridePdfFileById(
        @PathVariable proposalId: Long,
        @PathVariable propOpportunityId: Long,
        @PathVariable packageId: Long,
        @PathVariable formOverrideId: Long,
        @PathVariable id: Long
    ): ResponseEntity<ByteArray> {
        // Both the form override id and the file id are part of the query, so a file id that
        // belongs to another override of the same package is not found here.
        val formOverridePdfFile =
            repository.findPdfFileByProposalIdAndPropOpportunityIdAndPropOppPackageIdAndAndFormOverrideIdAndId(
                proposalId,
                propOpportunityId,
                packageId,
                formOverrideId,
                id
            )
        // The entity's data array becomes the response body unchanged, and an empty Optional gives
        // 404.
        return formOverridePdfFile.map {
            ResponseEntity.ok(it.data)
        }.orElse(
            ResponseEntity.notFound().build()
        )
    }

    /**
     * The XML served here is the one mapFormOverride pulled out of the PDF when the override was
     * created.
     */
    @GetMapping(value = ["/{proposalId}/opportunities/{propOpportunityId}/packages/{packageId}/form-overrides/{formOverrideId}/xml-files/{id}/download"],
        produces = [MediaType.APPLICATION_XML_VALUE])
    fun getPropOppPkgFormOverrideXmlFileById(
        @PathVariable proposalId: Long,
        @PathVariable propOpportunityId: Long,
        @PathVariable packageId: Long,
        @PathVariable formOverrideId: Long,
        @PathVariable id: Long
    ): ResponseEntity<ByteArray> {
        val formOverrideXmlFile =
            repository.findXmlFileByProposalIdAndPropOpportunityIdAndPropOppPackageIdAndAndFormOverrideIdAndId(
                proposalId,
                propOpportunityId,
                packageId,
                formOverrideId,
                id
            )
        // Same mapping as the PDF download: data bytes on a hit, 404 on a miss.
        return formOverrideXmlFile.map {
            ResponseEntity.ok(it.data)
        }.orElse(
            ResponseEntity.notFound().build()
        )
    }

    /**
     * Attachments are nested one level deeper: attachmentFileId picks the attachment record and id
     * picks its file, and the content type is a generic octet stream.
     */
    @GetMapping(value = ["/{proposalId}/opportunities/{propOpportunityId}/packages/{packageId}/form-overrides/{formOverrideId}/attachment-files/{attachmentFileId}/files/{id}/download"],
        produces = [MediaType.APPLICATION_OCTET_STREAM_VALUE])
    fun getPropOppPkgFormOverrideAttachmentFileById(
        @PathVariable proposalId: Long,
        @PathVariable propOpportunityId: Long,
        @PathVariable packageId: Long,
        @PathVariable formOverrideId: Long,
        @PathVariable attachmentFileId: Long,
        @PathVariable id: Long
    ): ResponseEntity<ByteArray> {
        // Six ids go to this query, one more than the PDF and XML queries, so the attachment id
        // also narrows the match.
        val formOverrideAttachmentFile =
            repository.findAttachmentFileByProposalIdAndPropOpportunityIdAndPropOppPackageIdAndAndFormOverrideIdAndId(
                proposalId,
                propOpportunityId,
                packageId,
                formOverrideId,
                attachmentFileId,
                id
            )

        // The file's bytes are returned directly, or 404 when no row matches all six ids.
        return formOverrideAttachmentFile.map {
            ResponseEntity.ok(it.data)
        }.orElse(
            ResponseEntity.notFound().build()
        )
    }

    /**
     * Create prop opp pkg form override.
     *
     * @param proposalId the proposal id
     * @param propOpportunityId the prop opportunity id
     * @param packageId the package id
     * @param propOppPkgFormOverrideInsertDto the prop opp pkg form override insert DTO
     * @return ResponseEntity with the created PropOppPkgFormOverride or not found if the parent package doesn't exist
     */
    @PostMapping("/{proposalId}/opportunities/{propOpportunityId}/packages/{packageId}/form-overrides")
    fun createPropOppPkgFormOverride(
        @PathVariable proposalId: Long,
        @PathVariable propOpportunityId: Long,
        @PathVariable packageId: Long,
        @RequestBody propOppPkgFormOverrideInsertDto: PropOppPkgFormOverrideInsertDto
    ): ResponseEntity<ProblemModel<PropOppPkgFormOverrideModel>> {
        // If the parent package does not exist under this proposal and opportunity, nothing is
        // read from the DTO and nothing is deleted or saved.
        val propOppPkg =
            propOppPackageRepository.findByProposalIdAndPropOpportunityIdAndId(proposalId, propOpportunityId, packageId)

        return propOppPkg.map { propOppPkg ->
            // mapped first, so that a refused PDF leaves the override it would replace
            val formOverride = mapFormOverride(propOppPkg, propOppPkgFormOverrideInsertDto)
            // An upload with the same name and form version replaces the earlier override instead
            // of sitting beside it. For example, posting "SF424" version "4.0" twice leaves only
            // the second one.
            repository.findByProposalIdAndPropOpportunityIdAndPropOppPackageIdAndNameAndVersion(
                proposalId,
                propOpportunityId,
                packageId,
                propOppPkgFormOverrideInsertDto.name,
                propOppPkgFormOverrideInsertDto.formVersion
            ).ifPresent {
                // The delete runs only after mapFormOverride has returned, so an
                // IllegalArgumentException from a PDF without XFA data leaves the old override in
                // place.
                repository.delete(it)
            }

            val savedEntity = repository.save(formOverride)

            // A successful create answers 200 OK with the assembled model wrapped by
            // ProblemModel.of, not 201.
            ResponseEntity.ok(
                ProblemModel.of(
                    assembler.toModel(proposalId to savedEntity)
                )
            )
        }.orElseGet {
            // orElseGet builds the 404 only when the package lookup is empty.
            ResponseEntity.notFound().build()
        }
    }

    /**
     * Delete prop opp pkg form override.
     *
     * @param proposalId the proposal id
     * @param propOpportunityId the prop opportunity id
     * @param packageId the package id
     * @param id        the id
     * @return the response entity
     */
    @DeleteMapping("/{proposalId}/opportunities/{propOpportunityId}/packages/{packageId}/form-overrides/{id}")
    fun deletePropOppPkgFormOverride(
        @PathVariable proposalId: Long,
        @PathVariable propOpportunityId: Long,
        @PathVariable packageId: Long,
        @PathVariable id: Long
    ): ResponseEntity<Void> {
        // Delete uses the same scoped lookup as the single read, so an id outside the given
        // package gives 404 and nothing is removed.
        val propOppPkgFormOverride =
            repository.findByProposalIdAndPropOpportunityIdAndPropOppPackageIdAndId(
                proposalId,
                propOpportunityId,
                packageId,
                id
            )
        // A found override is removed and the response is 204 No Content with no body.
        return propOppPkgFormOverride.map {
            repository.delete(it)

            ResponseEntity<Void>(HttpStatus.NO_CONTENT)
        }.orElse(
            ResponseEntity.notFound().build()
        )
    }

    /**
     * Builds the override entity in memory without saving it, and throws IllegalArgumentException
     * when the PDF cannot be parsed or has no XFA data element.
     */
    fun mapFormOverride(
        propOppPkg: PropOppPackage,
        dto: PropOppPkgFormOverrideInsertDto
    ) : PropOppPkgFormOverride {
        // the XML of an override is the form's own data, carried in the XFA datasets of its PDF
        val formData = try {
            // The PDF is parsed from the uploaded bytes and closed by use. The chain goes from the
            // AcroForm to its XFA DOM, to the first data element in the XFA data namespace, and
            // then to that element's first child that is an Element, which skips whitespace text
            // nodes. Any missing link makes the result null.
            Loader.loadPDF(dto.pdfFile.data).use { pdf ->
                pdf.documentCatalog.acroForm?.xfa?.document
                    ?.getElementsByTagNameNS("http://www.xfa.org/schema/xfa-data/1.0/", "data")?.item(0)
                    ?.childNodes?.let { nodes -> (0 until nodes.length).map(nodes::item).firstOrNull { it is Element } }
            }
        } catch (e: IOException) {
            // A PDF that fails to load is handled like one without XFA data, so both cases end in
            // the same IllegalArgumentException below.
            null
        } ?: throw IllegalArgumentException("the PDF file carries no XFA form data")
        // A default Transformer copies the extracted element unchanged into a byte array, and that
        // array becomes the XML file's content.
        val xml = ByteArrayOutputStream().also {
            TransformerFactory.newInstance().newTransformer().transform(DOMSource(formData), StreamResult(it))
        }.toByteArray()

        // The XML file name comes from the form name and version. For example, name "SF424" with
        // version "4.0" gives the base "SF424-V4.0", which is passed to sanitizeFileName together
        // with ".xml". Its size is the serialized byte count.
        val pkgFormOverride = PropOppPkgFormOverride(
            propOppPackage = propOppPkg,
            name = dto.name,
            version = dto.formVersion,
            schemaUrl = dto.schemaUrl,
            active = dto.active,
            pdfFile = mapFile(dto.pdfFile),
            xmlFile = File(
                name = FileUtils.sanitizeFileName("${dto.name}-V${dto.formVersion}", ".xml"),
                contentType = MediaType.APPLICATION_XML_VALUE,
                fileSize = xml.size.toLong(),
                data = xml,
            )
        )

        // Each attachment DTO becomes a child that points back to this override and is registered
        // through add. With the default empty list the override has no attachments.
        dto.formOvrdAttachments.forEach {
            pkgFormOverride.add(
                PropOppPkgFormOvrdAttachment(
                    formOverride = pkgFormOverride,
                    fileKey = it.fileKey,
                    fileName = it.fileName,
                    attachmentFile = mapFile(it.attachmentFile),
                )
            )
        }
        return pkgFormOverride
    }

    /**
     * fileSize is computed from the byte array and is not taken from the client. A 2048-byte
     * upload gives fileSize 2048, while name and contentType are copied as sent.
     */
    fun mapFile(fileDto: FileInsertDto) = File(
        name = fileDto.name,
        contentType = fileDto.contentType,
        fileSize = fileDto.data.size.toLong(),
        data = fileDto.data,
    )

    /**
     * Because data is an array, the generated equals and hashCode compare it by reference rather
     * than by content, as with any array property of a data class.
     */
    data class FileInsertDto(
        val name: String,
        val contentType: String, // TODO should this be generated based on type?
        val data: ByteArray
    )

    /**
     * The Prop opp pkg form override insert DTO.
     */
    data class PropOppPkgFormOverrideInsertDto(
        val name: String,
        val formVersion: String,
        val schemaUrl: URL,
        val active: Boolean,
        val pdfFile: FileInsertDto,
        val formOvrdAttachments: List<PropOppPkgFormOvrdAttachmentInsertDto> = listOf()
    )

    /**
     * fileKey and fileName are stored as given, and the bytes go through mapFile like the PDF
     * does.
     */
    data class PropOppPkgFormOvrdAttachmentInsertDto(
        val fileKey: String,
        val fileName: String,
        val attachmentFile: FileInsertDto
    )
}
