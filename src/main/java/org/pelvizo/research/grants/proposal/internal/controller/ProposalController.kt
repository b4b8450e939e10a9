/*
 * Exposes proposals over REST: a paged listing, lookup by id, one POST that both creates and
 * updates, and deletion. Each handler goes through the repository and turns entities into
 * ProposalModel with the injected assembler. The listing also passes the page through the paged
 * assembler, so the response carries page metadata and navigation links.
 */
package org.pelvizo.research.grants.proposal.internal.controller

import org.pelvizo.research.grants.proposal.internal.entity.Proposal
import org.pelvizo.research.grants.proposal.internal.model.ProposalModel
import org.pelvizo.research.grants.proposal.internal.repository.ProposalRepository
import org.pelvizo.research.grants.sys.hateoas.ProblemModel
import org.springframework.data.domain.Page
import org.springframework.data.domain.Pageable
import org.springframework.data.domain.Sort
import org.springframework.data.repository.findByIdOrNull
import org.springframework.data.web.PageableDefault
import org.springframework.data.web.PagedResourcesAssembler
import org.springframework.data.web.SortDefault
import org.springframework.hateoas.PagedModel
import org.springframework.hateoas.server.RepresentationModelAssembler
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
class ProposalController(
    private val repository: ProposalRepository,
    private val assembler: RepresentationModelAssembler<Proposal, ProposalModel>,
    private val pagedResourcesAssembler: PagedResourcesAssembler<Proposal>
) {

    /**
     * With no query parameters this returns the first page of 20 proposals ordered by id
     * ascending. Page, size and sort parameters override those defaults; for example,
     * ?page=2&size=5 returns the 11th to 15th proposals.
     */
    @GetMapping
    fun getAllProposals(
        @PageableDefault(size = 20)
        @SortDefault.SortDefaults(
            SortDefault(sort = ["id"], direction = Sort.Direction.ASC)
        ) pageable: Pageable
    ): PagedModel<ProposalModel> {
        val page: Page<Proposal> = repository.findAll(pageable)
        return pagedResourcesAssembler.toModel(page, assembler)
    }

    @GetMapping("/{id}")
    fun getProposalById(@PathVariable id: Long): ResponseEntity<ProposalModel> {
        val proposal = repository.findById(id)
        return if (proposal.isPresent) {
            ResponseEntity.ok(assembler.toModel(proposal.get()))
        } else {
            ResponseEntity.notFound().build()
        }
    }

    /**
     * Request body for the POST: a null id asks for a new proposal, and a present id targets the
     * stored one.
     */
    data class ProposalUpsertDto(
        val id: Long?,
        val principalInvestigator: String?,
        val proposalNumber: String,
        val sponsorName: String?,
        val title: String
    )

    @PostMapping
    fun createOrUpdateProposal(@RequestBody proposal: ProposalUpsertDto): ResponseEntity<ProblemModel<ProposalModel>> {
        /**
         * The entity is built fresh from the body, so any nullable field sent as null replaces the
         * stored value rather than keeping it.
         */
        val proposalEntity = Proposal(
            id = proposal.id,
            principalInvestigator = proposal.principalInvestigator,
            proposalNumber = proposal.proposalNumber,
            sponsorName = proposal.sponsorName,
            title = proposal.title,
            // the stored opportunities, left as they are: an empty list would delete them
            opportunities = proposal.id?.let { repository.findByIdOrNull(it)?.opportunities }.orEmpty()
        )
        /**
         * If an id is given but no row matches, the opportunity lookup yields an empty list and
         * the save still goes ahead with this entity.
         */
        val savedProposal = repository.save(proposalEntity)
        val model = assembler.toModel(savedProposal)
        /**
         * Creation and update both answer 200.
         */
        return ResponseEntity.ok(ProblemModel.of(model))
    }

    @DeleteMapping("/{id}")
    fun deleteProposal(@PathVariable id: Long): ResponseEntity<Void> {
        // Loading first lets an unknown id return 404 before delete is reached; a found proposal
        // is removed and the answer is 204 with no body.
        val proposal = repository.findById(id)
        return if (proposal.isPresent) {
            repository.delete(proposal.get())
            ResponseEntity(HttpStatus.NO_CONTENT)
        } else {
            ResponseEntity.notFound().build()
        }
    }

}
