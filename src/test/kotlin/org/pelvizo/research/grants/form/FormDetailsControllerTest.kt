/*
 * Reads form details from the forms API, by id and by name with version. Checks the fields, the
 * alternate link and the not-found answer for the test data.
 */
package org.pelvizo.research.grants.form

import org.junit.jupiter.api.Test
import org.pelvizo.research.grants.GrantsTest
import org.springframework.test.web.servlet.get

class FormDetailsControllerTest : GrantsTest() {

    @Test
    fun `details by id`() {
        mockMvc.get("/api/v1/forms/1001") { header("Authorization", BEARER) }.andExpect {
            status { isOk() }
            jsonPath("$.name") { value("TestForm") }
            jsonPath("$.effectiveDate") { value("2024-01-15") }
            jsonPath("$.showSigningCert") { value(true) }
            jsonPath("$.acceptWorkspace") { value(true) }
            jsonPath("$.parsePDF") { value(false) }
            // This form has a schema and gets its URL on port 8089. The form fetched by name below
            // has none, and the field is then left out of the JSON.
            jsonPath("$.schemaUrl") { value("http://localhost:8089/schemas/TestForm-V1.0.xsd") }
            jsonPath("$.families[0].shortName") { value("FORM") }
            // The self-alt link addresses the same form by name and version, on MockMvc's default
            // host localhost.
            jsonPath("$._links.self-alt.href") { value("http://localhost/api/v1/forms?name=TestForm&version=1.0") }
        }
    }

    @Test
    fun `details by name and version`() {
        mockMvc.get("/api/v1/forms?name=TestBudget&version=2.1") { header("Authorization", BEARER) }.andExpect {
            status { isOk() }
            jsonPath("$.id") { value("1002") }
            jsonPath("$.expirationDate") { value("2027-03-31") }
            jsonPath("$.acceptWorkspace") { value(false) }
            jsonPath("$.dueDateFrequencyCode") { value(1) }
            jsonPath("$.schemaUrl") { doesNotExist() }
            jsonPath("$.families.length()") { value(2) }
        }
    }

    @Test
    fun `a form past the first five of its group is found`() {
        // Id 1007 must also be found, so a lookup cannot stop after the first five forms of a
        // group.
        mockMvc.get("/api/v1/forms/1007") { header("Authorization", BEARER) }.andExpect { status { isOk() } }
    }

    @Test
    fun `unknown form is not found`() {
        mockMvc.get("/api/v1/forms/4242") { header("Authorization", BEARER) }.andExpect { status { isNotFound() } }
    }
}
