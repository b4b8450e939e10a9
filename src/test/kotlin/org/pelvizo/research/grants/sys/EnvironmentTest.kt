/*
 * Checks that data stays in its environment. A proposal made in tenant acme, lane dev must be
 * listed only there, and unknown or half-given environments are refused. An SSL bundle is built
 * only where the current environment stores a key store.
 */
package org.pelvizo.research.grants.sys

import java.io.ByteArrayOutputStream
import java.security.KeyStore
import java.util.Base64
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.pelvizo.research.grants.GrantsTest
import org.pelvizo.research.grants.sys.environment.Env
import org.pelvizo.research.grants.sys.environment.internal.service.MutableEnvService
import org.pelvizo.research.grants.sys.property.Property
import org.pelvizo.research.grants.sys.property.PropertyService
import org.pelvizo.research.grants.sys.ssl.EnvAwareSslBundleLookupService
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.http.MediaType
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post

class EnvironmentTest : GrantsTest() {
    @Autowired
    lateinit var envService: MutableEnvService

    @Autowired
    lateinit var propertyService: PropertyService

    @Autowired
    lateinit var sslBundleLookupService: EnvAwareSslBundleLookupService

    /**
     * Lists up to 2000 proposals and sends the tenant and lane headers only when given, so callers
     * can test none, one or both.
     */
    private fun proposals(vararg env: String) = mockMvc.get("/api/v1/proposals?size=2000") {
        header("Authorization", BEARER)
        if (env.isNotEmpty()) header("X-Tenant", env[0])
        if (env.size > 1) header("X-Lane", env[1])
    }

    @Test
    fun `a proposal is seen only in the environment it was made in, and an unknown environment is refused`() {
        // The number is unique per run, so a match in a listing can only be this proposal.
        val number = "ENV-${System.nanoTime()}"
        mockMvc.post("/api/v1/proposals") {
            header("Authorization", BEARER)
            header("X-Tenant", "acme")
            header("X-Lane", "dev")
            contentType = MediaType.APPLICATION_JSON
            content = """{"proposalNumber": "$number", "title": "Isolated"}"""
        }.andExpect { status { isOk() } }

        fun seen(vararg env: String) = proposals(*env).andExpect { status { isOk() } }
            .andReturn().response.contentAsString.contains(number)
        assertTrue(seen("acme", "dev"))
        // Another lane of the same tenant must not see the proposal, and neither may a request
        // with no environment.
        assertFalse(seen("acme", "prod"))
        assertFalse(seen())

        proposals("nobody", "dev").andExpect { status { isBadRequest() } }
        // A tenant without a lane is refused just like an unknown tenant.
        proposals("acme").andExpect { status { isBadRequest() } }
    }

    @Test
    fun `an ssl bundle is built from the key store stored in the environment, and none without one`() {
        // An empty PKCS12 store, saved below with the password property that the lookup reads
        // back.
        val keyStore = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        val bytes = ByteArrayOutputStream().also { keyStore.store(it, "secret".toCharArray()) }.toByteArray()
        // The lookup reads the thread's current environment, so this thread is put in acme prod
        // first.
        envService.set(Env("acme", "prod"))
        try {
            // Leftover ssl.test properties from earlier runs are removed so the lookup finds the
            // ones saved here.
            propertyService.deleteAll(propertyService.findAll().filter { it.key.startsWith("ssl.test.") })
            propertyService.saveAll(
                listOf(
                    Property(null, "ssl.test.key-store", Base64.getEncoder().encodeToString(bytes), true),
                    Property(null, "ssl.test.key-store-password", "secret", false),
                )
            )
            assertEquals("PKCS12", sslBundleLookupService.getBundle("test")?.stores?.keyStore?.type)
            // A name with no key store property gives null.
            assertNull(sslBundleLookupService.getBundle("none"))
        } finally {
            // Cleared in finally so that a failure does not leave the thread in acme prod for
            // later tests.
            envService.clear()
        }
        // With no environment set, the lookup reads the internal environment, which must hold no
        // ssl.test key store.
        assertNull(sslBundleLookupService.getBundle("test"))
    }
}
