package org.pelvizo.research.grants.ggintegration.internal.health

import org.pelvizo.research.grants.ggintegration.ApplicationWebServicesClient
import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.service.AbstractExternalServiceHealthCheck

/**
 * Health Check for Applicant Web Services Service
 */
class ApplicationWebServicesHealthCheck(
    applicationWebServicesClient: ApplicationWebServicesClient,
    envService: EnvService
) : AbstractExternalServiceHealthCheck(applicationWebServicesClient, envService)
