/*
 * Serves REST endpoints for packages nested under a proposal's opportunity, plus a raw download of
 * a schema file inside a package. Reads and deletes go straight to the repository with every path
 * id in the query, while create-or-update is handed to the service. Each package goes to the
 * assembler paired with its proposalId, because the assembler takes that pair rather than the
 * package alone. Lookups that match nothing end in 404 rather than an error.
 */
package org.pelvizo.research.grants.proposal.internal.controller

import org.pelvizo.research.grants.proposal.internal.assembler.PropOppPackageModelAssembler
import org.pelvizo.research.grants.proposal.internal.dto.PropOppPackageUpsertDto
import org.pelvizo.research.grants.proposal.internal.model.PropOppPackageModel
import org.pelvizo.research.grants.proposal.internal.repository.PropOppPackageRepository
import org.pelvizo.research.grants.proposal.internal.service.PropOppPackageService
import org.pelvizo.research.grants.sys.hateoas.ProblemModel
import org.springframework.hateoas.CollectionModel
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder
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

@RestController
@RequestMapping("/api/v1/proposals")
class PropOppPackageController(
    private val repository: PropOppPackageRepository,
    private val assembler: PropOppPackageModelAssembler,
    private val propOppPackageService: PropOppPackageService,
) {

    @GetMapping("/{proposalId}/opportunities/{propOpportunityId}/packages")
    fun getAllPropOppPackages(
        @PathVariable proposalId: Long,
        @PathVariable propOpportunityId: Long
    ): CollectionModel<PropOppPackageModel> {
        // Filtering by both ids means packages of another opportunity never appear; no match
        // yields an empty collection that still carries the self link added below.
        val packages = repository.findByProposalIdAndPropOpportunityId(proposalId, propOpportunityId)
        // The assembler needs the proposal id alongside each package to build its links
        return assembler.toCollectionModel(packages.map { proposalId to it })
            .add(
                WebMvcLinkBuilder.linkTo(
                    WebMvcLinkBuilder.methodOn(PropOppPackageController::class.java)
                        .getAllPropOppPackages(proposalId, propOpportunityId)
                ).withSelfRel()
            )
    }

    @GetMapping("/{proposalId}/opportunities/{propOpportunityId}/packages/{id}")
    fun getPropOppPackageById(
        @PathVariable proposalId: Long,
        @PathVariable propOpportunityId: Long,
        @PathVariable id: Long
    ): ResponseEntity<PropOppPackageModel> {
        // All three ids must match, so a real package id requested under the wrong proposal or
        // opportunity answers 404, the same as an unknown id.
        return repository.findByProposalIdAndPropOpportunityIdAndId(proposalId, propOpportunityId, id)
            .map { ResponseEntity.ok(assembler.toModel(proposalId to it)) }
            .orElse(ResponseEntity.notFound().build())
    }

    @GetMapping("/{proposalId}/opportunities/{propOpportunityId}/packages/{packageId}/schemas/{schemaId}/schema-files/{id}/download", produces = [MediaType.APPLICATION_XML_VALUE])
    fun getPropOppPkgSchemaById(
        @PathVariable proposalId: Long,
        @PathVariable propOpportunityId: Long,
        @PathVariable packageId: Long,
        @PathVariable schemaId: Long,
        @PathVariable id: Long
    ): ResponseEntity<ByteArray> {
        // The query narrows by all five path ids, so a file id that belongs to schema 7 returns
        // 404 when it is requested under schema 8.
        return repository.findSchemaFileByProposalIdAndPropOpportunityIdAndPropOppPackageIdAndAndSchemaIdAndId(
            proposalId, propOpportunityId, packageId, schemaId, id)
            .map {
                // The stored bytes are sent unchanged as the body, and the mapping's produces
                // setting declares them as application/xml.
                ResponseEntity.ok(it.data)
            }.orElse(ResponseEntity.notFound().build())
    }

    @PostMapping("/{proposalId}/opportunities/{propOpportunityId}/packages")
    fun createOrUpdatePropOppPackage(
        @PathVariable proposalId: Long,
        @PathVariable propOpportunityId: Long,
        @RequestBody propOppPackageUpsertDto: PropOppPackageUpsertDto
    ): ResponseEntity<ProblemModel<PropOppPackageModel>> {
        // The controller does no existence check of its own; whether this creates or updates is
        // left to the service, which gets both path ids and the DTO.
        val savedPropOppPackage = propOppPackageService.createOrUpdatePropOppPackage(proposalId, propOpportunityId, propOppPackageUpsertDto)
        // Both outcomes answer 200, never 201, with the assembled model wrapped by
        // ProblemModel.of.
        return ResponseEntity.ok(ProblemModel.of(assembler.toModel(proposalId to savedPropOppPackage)))
    }

    @DeleteMapping("/{proposalId}/opportunities/{propOpportunityId}/packages/{id}")
    fun deletePropOppPackage(
        @PathVariable proposalId: Long,
        @PathVariable propOpportunityId: Long,
        @PathVariable id: Long
    ): ResponseEntity<Void> {
        // Fetching first with all three ids keeps a delete from reaching a package outside the
        // given proposal and opportunity; a miss returns 404, a hit returns 204 with no body.
        return repository.findByProposalIdAndPropOpportunityIdAndId(proposalId, propOpportunityId, id)
            .map {
                repository.delete(it)
                ResponseEntity<Void>(HttpStatus.NO_CONTENT)
            }
            .orElse(ResponseEntity.notFound().build())
    }
}
