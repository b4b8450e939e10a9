package org.pelvizo.research.grants.form.internal.service

import org.pelvizo.research.grants.form.internal.model.FormDetailsModel
import org.pelvizo.research.grants.ggintegration.FormSearchRestClient
import org.pelvizo.research.grants.ggintegration.GgForm
import org.pelvizo.research.grants.ggintegration.GgFormFamily
import org.pelvizo.research.grants.ggintegration.GgFormSearchParams
import org.pelvizo.research.grants.ggintegration.GgFormSearchResults
import org.pelvizo.research.grants.ggintegration.GgFormSet
import org.springframework.hateoas.server.RepresentationModelAssembler

class FormDetailsServiceImpl(
    private val formSearchRestClient: FormSearchRestClient,
    private val ggFormFamiliesAssembler: RepresentationModelAssembler<Pair<GgForm, List<GgFormFamily>>, FormDetailsModel>,
)  : FormDetailsService {
    override fun getFormDetails(id: Int): FormDetailsModel? {
        return details { it.id == id.toString() }
    }

    override fun getFormDetails(name: String, version: String): FormDetailsModel? {
        return details { it.name == name && it.version == version }
    }

    private fun details(predicate: (GgForm) -> Boolean): FormDetailsModel? {
        val forms = GgFormSet.ALL_FORMS.mapNotNull { formGroup ->
            val parameters = GgFormSearchParams(
                keyword = null,
                formGroup = formGroup,
                queryID = null,
                maxResults = Int.MAX_VALUE,
                clientName = null
            )
            formSearchRestClient.search(parameters)
        }

        val details = getDistinctFormsAndFamilies(forms)
            .asSequence()
            .firstOrNull { entry -> predicate.invoke(entry.key) }

        return if (details != null) {
            ggFormFamiliesAssembler.toModel(Pair(details.key, details.value))
        } else {
            null
        }

    }

    /*
    formsList is a list of result sets of forms found.
    Each search result has a list of form families that represent SUBRECORD, FORM, BUDGET and PROGRESS
    Each family contains a list of forms
    This function flattens the search results, so that we end up with a mapping of form to list of families. Each form
    can have multiple families
     */
    private fun getDistinctFormsAndFamilies(formsList: List<GgFormSearchResults>): Map<GgForm, List<GgFormFamily>> =
        formsList
            .flatMap { it.families }
            .flatMap { family -> family.forms.map { Pair(it, family) } }

            // group back together into a map where form is key, and the list of its families is the value
            .groupBy({ it.first }, { it.second })
}
