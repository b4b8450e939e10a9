package org.pelvizo.research.grants.sys.authintegration.internal.service

import org.pelvizo.research.grants.sys.authintegration.AuthStatus

/**
 * keeps the authentication status per thread, that is per request
 */
class AuthServiceImpl : MutableAuthService {
    private val currentStatus = ThreadLocal<AuthStatus>()

    override val status: AuthStatus?
        get() = currentStatus.get()

    override fun set(status: AuthStatus) = currentStatus.set(status)

    override fun clear() = currentStatus.remove()
}
