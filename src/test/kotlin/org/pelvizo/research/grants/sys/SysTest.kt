/*
 * Integration tests for the sys services, run against the application context with each service
 * injected into its lateinit field. Conversion and XmlBeans compiling run locally. Schema fetching
 * needs a server on localhost:8089, such as stubs/GrantsStubs.java serving stubs/schemas. The
 * request tests go through mockMvc and need an auth service that accepts BEARER and refuses other
 * tokens.
 */
package org.pelvizo.research.grants.sys

import org.apache.xmlbeans.XmlException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelvizo.research.grants.GrantsTest
import org.pelvizo.research.grants.sys.authintegration.AuthRestClient
import org.pelvizo.research.grants.sys.authintegration.internal.client.AuthRestClientImpl
import org.pelvizo.research.grants.sys.authintegration.internal.health.AuthRestClientHealthCheck
import org.pelvizo.research.grants.sys.conversion.SafeConversionService
import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.health.HealthConstants
import org.pelvizo.research.grants.sys.xml.SchemaFetcherService
import org.pelvizo.research.grants.sys.xml.XmlBeansService
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.actuate.health.Status
import org.springframework.core.io.ByteArrayResource
import org.springframework.core.io.FileSystemResource
import org.springframework.http.MediaType
import org.springframework.test.util.ReflectionTestUtils
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.web.client.RestClient

class SysTest : GrantsTest() {
    @Autowired
    lateinit var safeConversionService: SafeConversionService

    @Autowired
    lateinit var schemaFetcherService: SchemaFetcherService

    @Autowired
    lateinit var xmlBeansService: XmlBeansService

    @Autowired
    lateinit var authRestClient: AuthRestClient

    @Autowired
    lateinit var envService: EnvService

    @Test
    fun `booleans convert from Y and N, 0 and other numbers, and Spring's words, a blank to null`() {
        // The boxed java.lang.Boolean type, not the primitive, so convertVal can hand back null,
        // as the blank case expects.
        val booleanClass = Boolean::class.javaObjectType
        assertEquals(true, safeConversionService.convertVal("y", booleanClass))
        assertEquals(false, safeConversionService.convertVal("N", booleanClass))
        assertEquals(true, safeConversionService.convertVal("On", booleanClass))
        // Whitespace alone counts as blank and gives null rather than false.
        assertNull(safeConversionService.convertVal(" ", booleanClass))
        // 0 gives false and a nonzero number such as 7 gives true.
        assertEquals(false, safeConversionService.convertVal(0, booleanClass))
        assertEquals(true, safeConversionService.convertVal(7, booleanClass))
    }

    @Test
    fun `a schema is fetched with what it imports, nested, and once per namespace`() {
        val schemas = schemaFetcherService.fetchSchemas("http://localhost:8089/schemas/TestForm-V1.0.xsd")
        // Comparing lists, not sets, also checks order: the requested schema's namespace comes
        // first, then those reached through its imports, each only once.
        assertEquals(listOf("urn:test:form", "urn:test:common", "urn:test:attachments"), schemas.keys.toList())
    }

    @Test
    fun `schemas compile into one type system with their elements and types, an unknown type is refused`() {
        // Relative paths resolve against the working directory, so this test must run from the
        // project root, where stubs/schemas lies.
        val typeSystem = xmlBeansService.compileFromResources(
            setOf(FileSystemResource("stubs/schemas/Attachments-V1.0.xsd"), FileSystemResource("stubs/schemas/TestFormTypes-V1.0.xsd"))
        )
        // Both files compile into one type system, which must hold exactly one global element and
        // one global type, each in its own namespace.
        assertEquals(listOf("{urn:test:attachments}Attachment"), typeSystem.globalElements().map { it.name.toString() })
        assertEquals(listOf("{urn:test:form}TitleType"), typeSystem.globalTypes().map { it.name.toString() })
        // Well-formed XML that names xs:Unknown, a type no schema defines, so the failure comes
        // from compiling, not from parsing.
        val broken = ByteArrayResource(
            """<xs:schema xmlns:xs="http://www.w3.org/2001/XMLSchema"><xs:element name="X" type="xs:Unknown"/></xs:schema>""".toByteArray()
        )
        assertThrows<XmlException> { xmlBeansService.compileFromResources(setOf(broken)) }
    }

    @Test
    fun `a body without a required field answers 400 with a problem`() {
        mockMvc.post("/api/v1/proposals") {
            header("Authorization", BEARER)
            contentType = MediaType.APPLICATION_JSON
            // Only proposalNumber is sent, so a required field is missing and the answer must be
            // 400 with an application/problem+json body.
            content = """{"proposalNumber": "P-1"}"""
        }.andExpect {
            status { isBadRequest() }
            content { contentType(MediaType.APPLICATION_PROBLEM_JSON) }
        }
    }

    @Test
    fun `a request needs a token that the auth service accepts`() {
        // No header and an unknown token are both refused with 401; only a token the auth service
        // accepts gets through.
        mockMvc.get("/api/v1/proposals").andExpect { status { isUnauthorized() } }
        mockMvc.get("/api/v1/proposals") { header("Authorization", "Bearer unknown") }
            .andExpect { status { isUnauthorized() } }
        mockMvc.get("/api/v1/proposals") { header("Authorization", BEARER) }.andExpect { status { isOk() } }
        // With a valid token, the root path redirects to the proposal list.
        mockMvc.get("/") { header("Authorization", BEARER) }.andExpect { redirectedUrl("/api/v1/proposals") }
        // The health endpoint answers 200 without any token.
        mockMvc.get("/actuator/health").andExpect { status { isOk() } }
    }

    @Test
    fun `the auth check is UP with the auth service and DOWN_NON_FATAL without it`() {
        assertEquals(Status.UP, AuthRestClientHealthCheck(authRestClient, envService).health().status)
        // A fresh client whose private uri is set by reflection to port 1 on localhost, where
        // nothing listens, so its call fails and the check must report DOWN_NON_FATAL.
        val closed = AuthRestClientImpl(RestClient.builder())
        ReflectionTestUtils.setField(closed, "uri", "http://localhost:1")
        assertEquals(HealthConstants.DOWN_NON_FATAL, AuthRestClientHealthCheck(closed, envService).health().status)
    }
}
