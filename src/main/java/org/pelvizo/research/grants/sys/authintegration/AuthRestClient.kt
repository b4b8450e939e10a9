package org.pelvizo.research.grants.sys.authintegration

import org.pelvizo.research.grants.sys.service.StandardWebServiceClient

/**
 * a client of the auth service
 */
interface AuthRestClient : StandardWebServiceClient {
    /**
     * the status of the user the token belongs to, or null when the auth service refuses the token
     */
    fun authenticate(token: String): AuthStatus?
}
