package org.pelvizo.research.grants.ggintegration.internal.health

import org.pelvizo.research.grants.ggintegration.OpportunityFilesRestClient
import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.service.AbstractExternalServiceHealthCheck

/**
 * Health Check for Opportunity Files REST Service
 */
class OpportunityFilesRestHealthCheck(
    opportunityFilesRestClient: OpportunityFilesRestClient,
    envService: EnvService
) : AbstractExternalServiceHealthCheck(opportunityFilesRestClient, envService)
