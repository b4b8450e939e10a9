/*
 * Gives subclasses one MockMvc path to the proposal API. Requests carry the test token and an
 * optional JSON body, async results are dispatched, and the status is asserted. Helpers build the
 * proposal, opportunity and package chain.
 */
package org.pelvizo.research.grants.proposal

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import org.junit.jupiter.api.Assertions.assertEquals
import org.pelvizo.research.grants.GrantsTest
import org.springframework.http.HttpMethod
import org.springframework.http.MediaType
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders.asyncDispatch
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders.request

/**
 * calls of the proposal endpoints, and the proposal, opportunity and package that most tests build on
 */
abstract class ProposalApiTest : GrantsTest() {
    private val json = jacksonObjectMapper()

    fun call(method: HttpMethod, path: String, body: Any? = null, status: Int = 200): ByteArray {
        val request = request(method, path).header("Authorization", BEARER)
        // A null body sends neither content type nor content.
        body?.let { request.contentType(MediaType.APPLICATION_JSON).content(json.writeValueAsBytes(it)) }
        var result = mockMvc.perform(request).andReturn()
        // A controller that starts async processing has no final response after the first perform.
        // Dispatching the async result produces it.
        if (result.request.isAsyncStarted) result = mockMvc.perform(asyncDispatch(result)).andReturn()
        // The response body becomes the failure message, showing the server's error when the
        // status is wrong.
        assertEquals(status, result.response.status, result.response.contentAsString)
        return result.response.contentAsByteArray
    }

    fun get(path: String): JsonNode = json.readTree(call(HttpMethod.GET, path))

    /**
     * post returns only the content field of the answer, where created objects carry their id.
     */
    fun post(path: String, body: Any): JsonNode = json.readTree(call(HttpMethod.POST, path, body))["content"]

    fun proposal() = post("/api/v1/proposals", mapOf("proposalNumber" to "T-1", "title" to "Test"))["id"].asLong()

    fun opportunity(proposalId: Long, linked: Boolean) = post(
        "/api/v1/proposals/$proposalId/opportunities",
        mapOf("opportunityNumber" to "OPP-1", "title" to "Test", "linked" to linked)
    )["id"].asLong()

    fun pkg(packageId: String, linked: Boolean) = mapOf(
        "packageId" to packageId, "isNih" to false, "linked" to linked,
        "schemaUrl" to "http://localhost:8089/schemas/TestForm-V1.0.xsd",
    )

    /** the path of a new package under a new proposal and opportunity */
    fun packagePath(): String {
        val base = proposal().let { "/api/v1/proposals/$it/opportunities/${opportunity(it, false)}/packages" }
        // The package is posted as linked, and its id ends the returned path, as in .../packages/7
        // for id 7.
        return "$base/${post(base, pkg("PKG-1", true))["id"].asLong()}"
    }
}
