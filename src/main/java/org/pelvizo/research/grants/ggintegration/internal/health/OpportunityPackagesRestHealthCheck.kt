package org.pelvizo.research.grants.ggintegration.internal.health

import org.pelvizo.research.grants.ggintegration.OpportunityPackagesRestClient
import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.service.AbstractExternalServiceHealthCheck

/**
 * Health Check for Opportunity Packages REST Service
 */
class OpportunityPackagesRestHealthCheck(
    opportunityPackagesRestClient: OpportunityPackagesRestClient,
    envService: EnvService
) : AbstractExternalServiceHealthCheck(opportunityPackagesRestClient, envService)
