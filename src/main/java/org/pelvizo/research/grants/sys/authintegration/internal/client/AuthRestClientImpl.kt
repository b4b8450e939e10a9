/*
 * asks the auth service whether a bearer token is valid, with a GET to /validate.
 */
package org.pelvizo.research.grants.sys.authintegration.internal.client

import org.pelvizo.research.grants.sys.authintegration.AuthRestClient
import org.pelvizo.research.grants.sys.authintegration.AuthStatus
import org.pelvizo.research.grants.sys.web.client.StandardRestClient
import org.springframework.beans.factory.annotation.Value
import org.springframework.http.HttpHeaders
import org.springframework.web.client.RestClient

class AuthRestClientImpl(restClientBuilder: RestClient.Builder) : StandardRestClient(restClientBuilder), AuthRestClient {
    /**
     * overrides the base client's uri, filled from pelvizo.auth.uri after construction.
     */
    @Value("\${pelvizo.auth.uri}")
    override lateinit var uri: String

    override fun authenticate(token: String): AuthStatus? {
        // exchange hands the response to the lambda whatever its status, so a non-2xx answer gives
        // null instead of an exception; a 2xx body is read as AuthStatus.
        return restClient.get()
            .uri("/validate")
            .header(HttpHeaders.AUTHORIZATION, "Bearer $token")
            .exchange { _, response ->
                if (response.statusCode.is2xxSuccessful) response.bodyTo(AuthStatus::class.java) else null
            }
    }
}
