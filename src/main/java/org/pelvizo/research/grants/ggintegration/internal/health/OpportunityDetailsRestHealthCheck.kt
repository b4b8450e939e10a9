package org.pelvizo.research.grants.ggintegration.internal.health

import org.pelvizo.research.grants.ggintegration.OpportunityDetailsRestClient
import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.service.AbstractExternalServiceHealthCheck

/**
 * Health Check for Opportunity Details REST Service
 */
class OpportunityDetailsRestHealthCheck(
    opportunityDetailsRestClient: OpportunityDetailsRestClient,
    envService: EnvService
) : AbstractExternalServiceHealthCheck(opportunityDetailsRestClient, envService)
