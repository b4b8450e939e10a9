package org.pelvizo.research.grants.ggintegration.internal.health

import org.pelvizo.research.grants.ggintegration.FormSearchRestClient
import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.service.AbstractExternalServiceHealthCheck

/**
 * Health Check for Form Search REST Service
 */
class FormSearchRestHealthCheck(
    formSearchRestClient: FormSearchRestClient,
    envService: EnvService
) : AbstractExternalServiceHealthCheck(formSearchRestClient, envService)
