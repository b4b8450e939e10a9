/*
 * picks each request's environment from two headers, so that the tenant resolver, which reads the
 * env service, points Hibernate at that environment's schema.
 */
package org.pelvizo.research.grants.sys.environment.internal.filter

import jakarta.servlet.FilterChain
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse
import org.pelvizo.research.grants.sys.environment.Env
import org.pelvizo.research.grants.sys.environment.internal.service.MutableEnvService
import org.springframework.http.HttpStatus
import org.springframework.web.filter.OncePerRequestFilter

/**
 * sets the environment named by the X-Tenant and X-Lane headers for the request, and clears it afterwards
 */
class EnvAwareWebFilter(private val envService: MutableEnvService) : OncePerRequestFilter() {
    override fun doFilterInternal(request: HttpServletRequest, response: HttpServletResponse, filterChain: FilterChain) {
        val tenant = request.getHeader("X-Tenant")
        val lane = request.getHeader("X-Lane")
        // with neither header the request runs with no environment set, and the tenant resolver
        // falls back to the internal one.
        if (tenant == null && lane == null) {
            filterChain.doFilter(request, response)
            return
        }
        try {
            // when only one header is present, requireNotNull throws IllegalArgumentException,
            // which is answered with 400 like any such exception from building or setting the
            // environment.
            envService.set(Env(requireNotNull(tenant), requireNotNull(lane)))
        } catch (e: IllegalArgumentException) {
            response.sendError(HttpStatus.BAD_REQUEST.value(), "Unknown environment")
            return
        }
        try {
            filterChain.doFilter(request, response)
        } finally {
            // cleared in finally so that a pooled thread does not carry this environment into its
            // next request.
            envService.clear()
        }
    }
}
