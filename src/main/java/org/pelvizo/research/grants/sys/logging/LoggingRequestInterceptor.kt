/*
 * Logs each outgoing client request with its body, runs it, then logs the response. Bodies of
 * ignored content types are left out of the log, and a logged response body is buffered so the
 * caller can still read it.
 */
package org.pelvizo.research.grants.sys.logging

import org.apache.logging.log4j.kotlin.Logging
import org.springframework.http.HttpRequest
import org.springframework.http.MediaType
import org.springframework.http.client.ClientHttpRequestExecution
import org.springframework.http.client.ClientHttpRequestInterceptor
import org.springframework.http.client.ClientHttpResponse

/**
 * logs each outgoing request and its response, with their bodies unless their content type is ignored; the
 * response handed on can still be read
 */
class LoggingRequestInterceptor(private val ignoredContentTypes: Set<MediaType>) : ClientHttpRequestInterceptor, Logging {
    override fun intercept(request: HttpRequest, body: ByteArray, execution: ClientHttpRequestExecution): ClientHttpResponse {
        logger.info { "Request ${request.method} ${request.uri}${bodyText(request.headers.contentType, body)}" }
        val response = execution.execute(request, body)
        // An ignored response is returned unread, so its stream is never consumed here.
        if (isIgnored(response.headers.contentType)) {
            logger.info { "Response ${response.statusCode} ${request.method} ${request.uri}" }
            return response
        }
        val responseBody = response.body.readBytes()
        logger.info {
            "Response ${response.statusCode} ${request.method} ${request.uri}${bodyText(response.headers.contentType, responseBody)}"
        }
        // The original stream was drained above, so this delegate serves the buffered bytes afresh
        // on each getBody call and passes every other member to the original response.
        return object : ClientHttpResponse by response {
            override fun getBody() = responseBody.inputStream()
        }
    }

    private fun isIgnored(contentType: MediaType?) = ignoredContentTypes.any { it.includes(contentType) }

    private fun bodyText(contentType: MediaType?, body: ByteArray): String {
        // String(body) decodes with the platform's default charset.
        return if (body.isEmpty() || isIgnored(contentType)) "" else ": ${String(body)}"
    }
}
