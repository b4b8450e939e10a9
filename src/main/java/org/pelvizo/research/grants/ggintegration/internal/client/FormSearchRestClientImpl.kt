/*
 * Calls the form search REST endpoint and builds form file URLs. search turns the non-null
 * parameters into a URI template query on the inherited restClient and reads the body as
 * GgFormSearchResults, which is null when no body comes back. The URL methods make no network
 * call; they append encoded path segments to formFilesUri.
 */
package org.pelvizo.research.grants.ggintegration.internal.client

import java.net.URL
import org.pelvizo.research.grants.ggintegration.FormSearchRestClient
import org.pelvizo.research.grants.ggintegration.GgFormSearchParams
import org.pelvizo.research.grants.ggintegration.GgFormSearchResults
import org.pelvizo.research.grants.sys.web.client.StandardRestClient
import org.springframework.web.client.RestClient
import org.springframework.web.client.body
import org.springframework.web.util.UriComponentsBuilder

internal class FormSearchRestClientImpl(restClientBuilder: RestClient.Builder, uri: String, private val formFilesUri: String) :
    StandardRestClient(restClientBuilder, uri), FormSearchRestClient {

    override fun search(params: GgFormSearchParams): GgFormSearchResults? {
        // Nulls are dropped so absent options send no query parameter. maxResults is an Int and is
        // always present. formGroup expands to the enum's string form, e.g. ACTIVE.
        val query = mapOf(
            "keyword" to params.keyword,
            "formGroup" to params.formGroup,
            "queryID" to params.queryID,
            "maxResults" to params.maxResults,
            "clientName" to params.clientName,
        ).filterValues { it != null }
        return restClient.get()
            .uri { builder ->
                query.keys.forEach { builder.queryParam(it, "{$it}") }
                builder.path("/search").build(query)
            }
            .retrieve()
            .body()
    }

    /**
     * With id 12, name F and version 1.0 this gives formFilesUri/forms/12/F-V1.0.pdf; the gba, js
     * and Instructions.pdf URLs use the same forms/id layout.
     */
    override fun pdfUrl(id: Int, name: String, version: String) = fileUrl("forms", "$id", "$name-V$version.pdf")

    override fun gbaUrl(id: Int, name: String, version: String) = fileUrl("forms", "$id", "$name-V$version.gba")

    /**
     * The schema path has no id segment, e.g. formFilesUri/schemas/F-V1.0.xsd, so id goes unused.
     */
    override fun schemaUrl(id: Int, name: String, version: String) = fileUrl("schemas", "$name-V$version.xsd")

    override fun formScriptUrl(id: Int, name: String, version: String) = fileUrl("forms", "$id", "$name-V$version.js")

    override fun instructionsUrl(id: Int, name: String, version: String) = fileUrl("forms", "$id", "$name-V$version-Instructions.pdf")

    private fun fileUrl(vararg segments: String): URL? =
        UriComponentsBuilder.fromUriString(formFilesUri).pathSegment(*segments).encode().build().toUri().toURL()
}
