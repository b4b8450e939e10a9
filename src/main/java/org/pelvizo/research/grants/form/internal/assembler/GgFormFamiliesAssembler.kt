/*
 * Turns a form paired with its families into a form-details model with hypermedia links.
 * instantiateModel copies and converts the form's fields, maps the families, and builds download
 * URLs through formSearchRestClient. toModel relies on createModelWithId, which calls
 * instantiateModel and then adds a self link. It then adds a second link keyed by the form's name
 * and version.
 */
package org.pelvizo.research.grants.form.internal.assembler

import java.net.URL
import org.pelvizo.research.grants.form.internal.controller.FormDetailsController
import org.pelvizo.research.grants.form.internal.model.FamilyModel
import org.pelvizo.research.grants.form.internal.model.FormDetailsModel
import org.pelvizo.research.grants.ggintegration.FormSearchRestClient
import org.pelvizo.research.grants.ggintegration.GgForm
import org.pelvizo.research.grants.ggintegration.GgFormFamily
import org.pelvizo.research.grants.sys.conversion.SafeConversionService
import org.springframework.hateoas.server.mvc.RepresentationModelAssemblerSupport
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder

class GgFormFamiliesAssembler(private val formSearchRestClient: FormSearchRestClient, private val safeConversionService: SafeConversionService)
    : RepresentationModelAssemblerSupport<Pair<GgForm, List<GgFormFamily>>, FormDetailsModel>(FormDetailsController::class.java, FormDetailsModel::class.java) {

    override fun toModel(entity: Pair<GgForm, List<GgFormFamily>>): FormDetailsModel {
        // createModelWithId calls instantiateModel(entity) and adds a self link from the
        // controller's mapping plus the form id.
        val formDetailsModel = createModelWithId(entity.first.id, entity)

        // The "self-alt" link reads name and version from the already filled model. methodOn only
        // records the call, so the controller is not invoked.
        return formDetailsModel.add(
            WebMvcLinkBuilder.linkTo(
                WebMvcLinkBuilder.methodOn(FormDetailsController::class.java)
                    .detailsByNameAndVersion(
                        formDetailsModel.name,
                        formDetailsModel.version
                    )
            )
                .withRel("self-alt")
        )
    }

    override fun instantiateModel(entity: Pair<GgForm, List<GgFormFamily>>): FormDetailsModel {
        val ggForm = entity.first
        val ggFamilies = entity.second
        // Each family maps to a FamilyModel in list order. An empty family list gives an empty
        // families list.
        val families = ggFamilies.map {
            FamilyModel(
                id = it.id,
                name = it.name,
                shortName = it.shortName
            )
        }
        // showSigningCert and parsePDF pass false as a third argument to convert.
        // ggForm.id.toInt() runs for every URL field, even when the indicator is not "Y", so a
        // non-numeric id throws here. formScriptUrl passes the literal "Y", so it is always
        // requested.
        return FormDetailsModel(
            id = ggForm.id,
            name = ggForm.name,
            agency = ggForm.agency,
            description = ggForm.description,
            version = ggForm.version,
            effectiveDate = safeConversionService.convert(ggForm::effectiveDate, FormDetailsModel::effectiveDate),
            expirationDate = safeConversionService.convert(ggForm::expirationDate, FormDetailsModel::expirationDate),
            ombNumber = ggForm.ombNumber,
            showSigningCert = safeConversionService.convert(ggForm::showSigningCert, FormDetailsModel::showSigningCert, false),
            acceptWorkspace = safeConversionService.convert(ggForm::acceptWorkspace, FormDetailsModel::acceptWorkspace),
            contourFormId = ggForm.contourFormID,
            pdfUrl = buildUrlIfExists(ggForm.existsPDF, formSearchRestClient::pdfUrl, ggForm.id.toInt(), ggForm.name, ggForm.version),
            gbaUrl = buildUrlIfExists(ggForm.existsPDF, formSearchRestClient::gbaUrl, ggForm.id.toInt(), ggForm.name, ggForm.version),
            schemaUrl = buildUrlIfExists(ggForm.existsSchema, formSearchRestClient::schemaUrl, ggForm.id.toInt(), ggForm.name, ggForm.version),
            formScriptUrl = buildUrlIfExists("Y", formSearchRestClient::formScriptUrl, ggForm.id.toInt(), ggForm.name, ggForm.version),
            instructionsUrl = buildUrlIfExists(ggForm.existsInstructions, formSearchRestClient::instructionsUrl, ggForm.id.toInt(), ggForm.name, ggForm.version),
            parsePDF = safeConversionService.convert(ggForm::parsePDF, FormDetailsModel::parsePDF, false),
            dueDateFrequencyCode = safeConversionService.convert(ggForm::dueDateFrequencyCode, FormDetailsModel::dueDateFrequencyCode),
            families = families,
        )
    }

    /**
     * Calls url only when indicator equals "Y" exactly. For example, "N" or "y" both give null.
     * The result can still be null, because url itself returns URL?.
     */
    private fun buildUrlIfExists(indicator: String, url: (Int, String, String) -> URL?, id: Int, name: String, version: String) =
        if (indicator == "Y") {
            url(id, name, version)
        } else {
            null
        }



}
