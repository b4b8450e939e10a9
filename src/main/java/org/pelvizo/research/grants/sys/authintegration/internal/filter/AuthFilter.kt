/*
 * checks the bearer token of each request against the auth service and keeps the resulting status
 * in the auth service for the rest of the chain.
 */
package org.pelvizo.research.grants.sys.authintegration.internal.filter

import jakarta.servlet.FilterChain
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse
import org.pelvizo.research.grants.sys.authintegration.AuthRestClient
import org.pelvizo.research.grants.sys.authintegration.internal.service.MutableAuthService
import org.springframework.http.HttpHeaders
import org.springframework.http.HttpStatus
import org.springframework.web.filter.OncePerRequestFilter

/**
 * lets a request through when its path is excluded, or when the auth service accepts its bearer token; else 401
 */
class AuthFilter(
    private val excludedPaths: Set<String>,
    private val authRestClient: AuthRestClient,
    private val authService: MutableAuthService,
) : OncePerRequestFilter() {
    /**
     * the context path is removed first, so excluded paths are written without it; e.g.
     * /app/health under context /app matches /health.
     */
    override fun shouldNotFilter(request: HttpServletRequest) = request.requestURI.removePrefix(request.contextPath) in excludedPaths

    override fun doFilterInternal(request: HttpServletRequest, response: HttpServletResponse, filterChain: FilterChain) {
        // a header without the Bearer prefix is passed on unchanged; no header gives a null token
        // and a 401 without calling the auth service.
        val token = request.getHeader(HttpHeaders.AUTHORIZATION)?.removePrefix("Bearer ")
        val status = token?.let { authRestClient.authenticate(it) }
        if (status == null) {
            response.sendError(HttpStatus.UNAUTHORIZED.value())
            return
        }
        // the status is set only after the token is accepted, and cleared in finally so that the
        // thread, reused for later requests, does not keep this user.
        authService.set(status)
        try {
            filterChain.doFilter(request, response)
        } finally {
            authService.clear()
        }
    }
}
