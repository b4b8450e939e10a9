package org.pelvizo.research.grants.sys.authintegration

/**
 * the authentication status of the user of the current request
 */
interface AuthService {
    val status: AuthStatus?
}
