package org.pelvizo.research.grants.ggintegration.internal.health

import org.pelvizo.research.grants.ggintegration.OpportunityFoldersRestClient
import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.service.AbstractExternalServiceHealthCheck

/**
 * Health Check for Opportunity Folders REST Service
 */
class OpportunityFoldersRestHealthCheck(
    opportunityFoldersRestClient: OpportunityFoldersRestClient,
    envService: EnvService
) : AbstractExternalServiceHealthCheck(opportunityFoldersRestClient, envService)
