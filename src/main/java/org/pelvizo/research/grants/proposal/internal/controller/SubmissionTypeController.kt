/*
 * Serves submission types read-only: a list optionally filtered by an active flag, and a lookup by
 * id, each converted to SubmissionTypeModel by the injected assembler.
 */
package org.pelvizo.research.grants.proposal.internal.controller

import org.pelvizo.research.grants.proposal.internal.entity.SubmissionType
import org.pelvizo.research.grants.proposal.internal.model.SubmissionTypeModel
import org.pelvizo.research.grants.proposal.internal.repository.SubmissionTypeRepository
import org.springframework.hateoas.CollectionModel
import org.springframework.hateoas.server.RepresentationModelAssembler
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.linkTo
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder.methodOn
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("/api/v1/submission-types")
class SubmissionTypeController(
    private val repository: SubmissionTypeRepository,
    private val assembler: RepresentationModelAssembler<SubmissionType, SubmissionTypeModel>
) {

    @GetMapping
    fun all(@RequestParam(required = false) active: Boolean?): CollectionModel<SubmissionTypeModel> {
        // A null active means no filter and findAll returns everything; any given value, true or
        // false, selects only the submission types whose flag equals it.
        val submissionTypes = if (active != null) {
            repository.findByActive(active)
        } else {
            repository.findAll()
        }

        // Building the self link from the same active argument keeps the filter in it, so
        // ?active=false links back to ?active=false, while an unfiltered call links to the plain
        // path.
        return assembler.toCollectionModel(submissionTypes)
            .add(linkTo(methodOn(SubmissionTypeController::class.java).all(active)).withSelfRel())
    }

    @GetMapping("/{id}")
    fun one(@PathVariable id: Long): ResponseEntity<SubmissionTypeModel> {
        // A missing id gives 404 with no body instead of an error.
        val submissionType = repository.findById(id)
        return if (submissionType.isPresent) {
            ResponseEntity.ok(assembler.toModel(submissionType.get()))
        } else {
            ResponseEntity.notFound().build()
        }
    }
}
