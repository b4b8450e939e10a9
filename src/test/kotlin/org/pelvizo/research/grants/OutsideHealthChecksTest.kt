package org.pelvizo.research.grants

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.pelvizo.research.grants.ggintegration.internal.client.FormSearchRestClientImpl
import org.pelvizo.research.grants.ggintegration.internal.health.FormSearchRestHealthCheck
import org.pelvizo.research.grants.nihintegration.internal.client.SubmissionAgencyDataServiceClientImpl
import org.pelvizo.research.grants.nihintegration.internal.health.SubmissionAgencyDataServiceHealthCheck
import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.health.HealthConstants
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.actuate.health.Status
import org.springframework.web.client.RestClient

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
        val closed = FormSearchRestClientImpl(restClientBuilder, "http://localhost:1", "http://localhost:1")
        assertEquals(HealthConstants.DOWN_NON_FATAL, FormSearchRestHealthCheck(closed, envService).health().status)
    }

    @Test
    fun `NIH agency data check is up, and down non-fatal on a closed port`() {
        assertEquals(Status.UP, submissionAgencyDataServiceHealthCheck.health().status)
        val closed = SubmissionAgencyDataServiceClientImpl("http://localhost:1")
        assertEquals(HealthConstants.DOWN_NON_FATAL, SubmissionAgencyDataServiceHealthCheck(closed, envService).health().status)
    }
}
