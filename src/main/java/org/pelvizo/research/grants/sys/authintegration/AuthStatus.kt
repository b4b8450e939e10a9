package org.pelvizo.research.grants.sys.authintegration

/**
 * the authenticated user of a request
 */
data class AuthStatus(val user: String)
