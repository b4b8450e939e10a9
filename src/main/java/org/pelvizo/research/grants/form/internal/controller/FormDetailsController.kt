/*
 * Serves form details over GET under /api/v1/forms, looked up either by numeric id in the path or
 * by name and version query parameters. Both handlers delegate to FormDetailsService; a null
 * result becomes 404 Not Found and a found model becomes 200 with that body.
 */
package org.pelvizo.research.grants.form.internal.controller

import java.util.Optional
import org.pelvizo.research.grants.form.internal.model.FormDetailsModel
import org.pelvizo.research.grants.form.internal.service.FormDetailsService
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("/api/v1/forms")
class FormDetailsController(private val formDetailsService: FormDetailsService) {

    /**
     * A path segment that is not an Int fails argument conversion, which Spring MVC answers with
     * 400 before the service is called.
     */
    @GetMapping("/{id}")
    fun details(@PathVariable id: Int): ResponseEntity<FormDetailsModel> =
        ResponseEntity.of(Optional.ofNullable(formDetailsService.getFormDetails(id)))

    /**
     * Matches only when both query parameters are present, e.g. GET
     * /api/v1/forms?name=A&version=1.0.
     */
    @GetMapping(params = ["name", "version"])
    fun detailsByNameAndVersion(@RequestParam name: String, @RequestParam version: String): ResponseEntity<FormDetailsModel> =
        ResponseEntity.of(Optional.ofNullable(formDetailsService.getFormDetails(name, version)))
}
