/*
 * Serves revision types read-only: a list that can be narrowed by an active flag, and a single
 * lookup by id, each converted to RevisionTypeModel by the injected assembler.
 */
package org.pelvizo.research.grants.proposal.internal.controller

import org.pelvizo.research.grants.proposal.internal.entity.RevisionType
import org.pelvizo.research.grants.proposal.internal.model.RevisionTypeModel
import org.pelvizo.research.grants.proposal.internal.repository.RevisionTypeRepository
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
@RequestMapping("/api/v1/revision-types")
class RevisionTypeController(
    private val repository: RevisionTypeRepository,
    private val assembler: RepresentationModelAssembler<RevisionType, RevisionTypeModel>
) {

    @GetMapping
    fun all(@RequestParam(required = false) active: Boolean?): CollectionModel<RevisionTypeModel> {
        // Without the active parameter every revision type is listed; active=false passes the flag
        // to findByActive, so it returns only inactive ones rather than all.
        val revisionTypes = if (active != null) {
            repository.findByActive(active)
        } else {
            repository.findAll()
        }

        // The self link reuses the same active value, so ?active=true links back with the filter
        // kept, and an unfiltered request links to the bare path.
        return assembler.toCollectionModel(revisionTypes)
            .add(linkTo(methodOn(RevisionTypeController::class.java).all(active)).withSelfRel())
    }

    @GetMapping("/{id}")
    fun one(@PathVariable id: Long): ResponseEntity<RevisionTypeModel> {
        // An unknown id answers 404 with an empty body.
        val revisionType = repository.findById(id)
        return if (revisionType.isPresent) {
            ResponseEntity.ok(assembler.toModel(revisionType.get()))
        } else {
            ResponseEntity.notFound().build()
        }
    }
}
