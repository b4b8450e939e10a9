/*
 * Describes one form version for API responses. Extending RepresentationModel lets hypermedia
 * links be attached, and nullable fields may be absent from the source data.
 */
package org.pelvizo.research.grants.form.internal.model

import java.net.URL
import java.time.LocalDate
import org.springframework.format.annotation.DateTimeFormat
import org.springframework.hateoas.RepresentationModel

data class FormDetailsModel(
    val id: String,
    val name: String,
    val agency: String?,
    val description: String?,
    val version: String,
    @get:DateTimeFormat(pattern = "MM/dd/yyyy")
    val effectiveDate: LocalDate?,
    @get:DateTimeFormat(pattern = "MM/dd/yyyy")
    val expirationDate: LocalDate?,
    val ombNumber: String?,
    val showSigningCert: Boolean,
    val acceptWorkspace: Boolean?,
    val contourFormId: String?,
    val pdfUrl: URL?,
    val gbaUrl: URL?,
    val schemaUrl: URL?,
    val formScriptUrl: URL?,
    val instructionsUrl: URL?,
    val parsePDF: Boolean,
    val dueDateFrequencyCode: Int?,
    val families: List<FamilyModel>,
) : RepresentationModel<FormDetailsModel>()
