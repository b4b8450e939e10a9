package org.pelvizo.research.grants.sys.authintegration.internal.health

import org.pelvizo.research.grants.sys.authintegration.AuthRestClient
import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.service.AbstractExternalServiceHealthCheck

/**
 * Health Check for the auth service
 */
class AuthRestClientHealthCheck(
    authRestClient: AuthRestClient,
    envService: EnvService
) : AbstractExternalServiceHealthCheck(authRestClient, envService)
