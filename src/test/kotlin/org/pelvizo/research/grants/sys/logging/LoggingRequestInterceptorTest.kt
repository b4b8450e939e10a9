/*
 * Checks that LoggingRequestInterceptor leaves responses usable: a logged JSON response still
 * yields its whole body, and a response of a type it was told to skip comes back as the very same
 * object.
 */
package org.pelvizo.research.grants.sys.logging

import java.net.URI
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.springframework.http.HttpMethod
import org.springframework.http.HttpStatus
import org.springframework.http.MediaType
import org.springframework.mock.http.client.MockClientHttpRequest
import org.springframework.mock.http.client.MockClientHttpResponse

class LoggingRequestInterceptorTest {
    /**
     * Only PDF is skipped, so the JSON response takes the logging path.
     */
    private val interceptor = LoggingRequestInterceptor(setOf(MediaType.APPLICATION_PDF))
    private val request = MockClientHttpRequest(HttpMethod.GET, URI("http://localhost/files"))

    private fun response(contentType: MediaType) =
        MockClientHttpResponse("body".toByteArray(), HttpStatus.OK).apply { headers.contentType = contentType }

    @Test
    fun `a logged response can still be read, and one of an ignored type is handed on untouched`() {
        val json = interceptor.intercept(request, ByteArray(0)) { _, _ -> response(MediaType.APPLICATION_JSON) }
        assertEquals("body", json.body.readAllBytes().decodeToString())

        val pdf = response(MediaType.APPLICATION_PDF)
        // assertSame shows that the response of the skipped type was neither wrapped nor copied.
        assertSame(pdf, interceptor.intercept(request, ByteArray(0)) { _, _ -> pdf })
    }
}
