/*
 * Checks the outside-service health checks and WSDL handling. The injected checks must report UP,
 * and checks built over clients aimed at a closed port must report DOWN_NON_FATAL. The applicant
 * WSDL copy written at start must name the stubs endpoint. The NIH validation WSDL fetcher must
 * return the served body and throw on an empty one.
 */
package org.pelvizo.research.grants

import java.io.File
import java.io.IOException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelvizo.research.grants.ggintegration.internal.client.FormSearchRestClientImpl
import org.pelvizo.research.grants.ggintegration.internal.health.FormSearchRestHealthCheck
import org.pelvizo.research.grants.nihintegration.internal.client.SubmissionAgencyDataServiceClientImpl
import org.pelvizo.research.grants.nihintegration.internal.health.SubmissionAgencyDataServiceHealthCheck
import org.pelvizo.research.grants.nihintegration.internal.wsdl.SubmissionValidationServiceWsdlFetcher
import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.health.HealthConstants
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.actuate.health.Status
import org.springframework.http.HttpMethod
import org.springframework.http.MediaType
import org.springframework.test.web.client.MockRestServiceServer
import org.springframework.test.web.client.match.MockRestRequestMatchers.method
import org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo
import org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess
import org.springframework.web.client.RestClient
import org.springframework.web.client.RestTemplate

class OutsideHealthChecksTest : GrantsTest() {
    @Autowired
    lateinit var formSearchRestHealthCheck: FormSearchRestHealthCheck

    @Autowired
    lateinit var submissionAgencyDataServiceHealthCheck: SubmissionAgencyDataServiceHealthCheck

    @Autowired
    lateinit var restClientBuilder: RestClient.Builder

    @Autowired
    lateinit var envService: EnvService

    @Test
    fun `form search check is up, and down non-fatal on a closed port`() {
        assertEquals(Status.UP, formSearchRestHealthCheck.health().status)
        // A client aimed at port 1, where nothing is expected to listen, makes the service
        // unreachable. The check must then report the non-fatal down status, not plain DOWN.
        val closed = FormSearchRestClientImpl(restClientBuilder, "http://localhost:1", "http://localhost:1")
        assertEquals(HealthConstants.DOWN_NON_FATAL, FormSearchRestHealthCheck(closed, envService).health().status)
    }

    @Test
    fun `NIH agency data check is up, and down non-fatal on a closed port`() {
        assertEquals(Status.UP, submissionAgencyDataServiceHealthCheck.health().status)
        // The same closed-port case for the SOAP client, built from its URI alone.
        val closed = SubmissionAgencyDataServiceClientImpl("http://localhost:1")
        assertEquals(HealthConstants.DOWN_NON_FATAL, SubmissionAgencyDataServiceHealthCheck(closed, envService).health().status)
    }

    @Test
    fun `the applicant WSDL served at its uri is copied under the root dir at start`() {
        // GrantsTest deletes this file before the context starts, so the text read here was
        // written during this run.
        val copy = File(APPLICANT_WSDL_COPY).readText()
        // The copy must carry the stubs server's endpoint as its SOAP address.
        assertTrue(copy.contains("<soap:address location=\"http://localhost:8089/gg/applicant-web-services\"/>"))
    }

    @Test
    fun `the NIH validation WSDL fetch reads back the body of its URL, and an empty body is an IOException`() {
        val url = "https://services.external.uat.era.nih.gov/svs/services/SubmissionValidationService?wsdl"
        val restTemplate = RestTemplate()
        // The mock server replaces the template's request factory, so no real call reaches the NIH
        // host.
        val server = MockRestServiceServer.bindTo(restTemplate).build()
        val fetcher = SubmissionValidationServiceWsdlFetcher(restTemplate, envService)
        server.expect(requestTo(url)).andExpect(method(HttpMethod.GET)).andRespond(withSuccess("<definitions/>", MediaType.TEXT_XML))
        assertEquals("<definitions/>", fetcher.fetch().inputStream.use { it.readAllBytes().decodeToString() })
        // reset drops the first expectation so that a second response can be queued for the same
        // URL.
        server.reset()
        // withSuccess() with no body answers 200 with an empty body, which the fetcher must turn
        // into an IOException.
        server.expect(requestTo(url)).andRespond(withSuccess())
        assertThrows<IOException> { fetcher.fetch() }
        // Fails the test if the second expected request was never made.
        server.verify()
    }
}
