package org.pelvizo.research.grants.ggintegration.internal.health

import org.pelvizo.research.grants.ggintegration.OpportunitySearchRestClient
import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.service.AbstractExternalServiceHealthCheck

/**
 * Health Check for Opportunity Search REST Service
 */
class OpportunitySearchRestHealthCheck(
    opportunitySearchRestClient: OpportunitySearchRestClient,
    envService: EnvService
) : AbstractExternalServiceHealthCheck(opportunitySearchRestClient, envService)
