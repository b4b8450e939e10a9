/*
 * Serves REST endpoints for the opportunities attached to a proposal. Reads and deletes query the
 * repository scoped by proposalId, and the assembler turns each entity straight into a model. Two
 * POST handlers share one path: a request carrying the with-packages query parameter goes to the
 * suspending handler, which calls the service's package-aware create; any other POST goes to the
 * plain one. Both return 200 with the model wrapped by ProblemModel.of.
 */
package org.pelvizo.research.grants.proposal.internal.controller

import org.pelvizo.research.grants.proposal.internal.dto.PropOpportunityUpsertDto
import org.pelvizo.research.grants.proposal.internal.entity.PropOpportunity
import org.pelvizo.research.grants.proposal.internal.model.PropOpportunityModel
import org.pelvizo.research.grants.proposal.internal.repository.PropOpportunityRepository
import org.pelvizo.research.grants.proposal.internal.service.PropOpportunityService
import org.pelvizo.research.grants.sys.hateoas.ProblemModel
import org.springframework.hateoas.CollectionModel
import org.springframework.hateoas.server.RepresentationModelAssembler
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder
import org.springframework.http.HttpStatus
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
class PropOpportunityController(
    private val repository: PropOpportunityRepository,
    private val propOpportunityService: PropOpportunityService,
    private val assembler: RepresentationModelAssembler<PropOpportunity, PropOpportunityModel>
) {

    @GetMapping("/{proposalId}/opportunities")
    fun getAllOpportunitiesForProposal(@PathVariable proposalId: Long): CollectionModel<PropOpportunityModel> {
        // An unknown proposal, or one with no opportunities, gives an empty collection that still
        // has its self link.
        return assembler.toCollectionModel(repository.findByProposalId(proposalId))
            .add(
                WebMvcLinkBuilder.linkTo(
                    WebMvcLinkBuilder.methodOn(PropOpportunityController::class.java)
                        .getAllOpportunitiesForProposal(proposalId)
                ).withSelfRel()
            )
    }

    @GetMapping("/{proposalId}/opportunities/{id}")
    fun getPropOpportunityById(@PathVariable proposalId: Long, @PathVariable id: Long): ResponseEntity<PropOpportunityModel> {
        // Requiring proposalId as well as id makes an opportunity that belongs to another proposal
        // answer 404.
        return repository
            .findByProposalIdAndId(proposalId, id)
            .map { ResponseEntity.ok(assembler.toModel(it)) }
            .orElse(ResponseEntity.notFound().build())
    }

    @PostMapping("/{proposalId}/opportunities")
    fun createOrUpdatePropOpportunity(
        @PathVariable proposalId: Long,
        @RequestBody propOpportunity: PropOpportunityUpsertDto
    ): ResponseEntity<ProblemModel<PropOpportunityModel>> {
        // Handles POSTs without the with-packages parameter and calls only the service's create
        // method; the model is assembled from the saved entity it returns.
        val savedPropOpportunity = propOpportunityService.createPropOpportunity(proposalId, propOpportunity)
        val model = assembler.toModel(savedPropOpportunity)
        return ResponseEntity.ok(ProblemModel.of(model))
    }

    /**
     * The params condition matches on the parameter's presence, whatever its value, and makes this
     * mapping win over the one above; being suspend, it runs as a coroutine handler.
     */
    @PostMapping(params = ["with-packages"], path = ["/{proposalId}/opportunities"])
    suspend fun createOrUpdatePropOpportunityWithPackages(
        @PathVariable proposalId: Long,
        @RequestBody propOpportunity: PropOpportunityUpsertDto
    ): ResponseEntity<ProblemModel<PropOpportunityModel>> {
        val savedPropOpportunity = propOpportunityService.createPropOpportunityWithPackages(proposalId, propOpportunity)
        val model = assembler.toModel(savedPropOpportunity)
        return ResponseEntity.ok(ProblemModel.of(model))
    }

    @DeleteMapping("/{proposalId}/opportunities/{id}")
    fun deletePropOpportunity(@PathVariable proposalId: Long, @PathVariable id: Long): ResponseEntity<Void> {
        // Looking up by both ids before deleting means a mismatch returns 404 and leaves the row
        // alone; success returns 204.
        return repository.findByProposalIdAndId(proposalId, id)
            .map {
                repository.delete(it)
                ResponseEntity<Void>(HttpStatus.NO_CONTENT)
            }.orElse(ResponseEntity.notFound().build())
    }
}
