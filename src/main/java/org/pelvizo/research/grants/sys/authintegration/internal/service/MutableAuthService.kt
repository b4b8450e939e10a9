/*
 * the writable side of AuthService: set stores the status of the current request, and clear drops
 * it.
 */
package org.pelvizo.research.grants.sys.authintegration.internal.service

import org.pelvizo.research.grants.sys.authintegration.AuthService
import org.pelvizo.research.grants.sys.authintegration.AuthStatus

interface MutableAuthService : AuthService {
    fun set(status: AuthStatus)

    fun clear()
}
