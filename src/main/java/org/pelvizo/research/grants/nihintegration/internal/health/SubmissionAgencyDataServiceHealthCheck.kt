/*
 * Wires the agency-data client and the environment service into
 * AbstractExternalServiceHealthCheck, which supplies all of the checking logic; this class adds no
 * members of its own.
 */
package org.pelvizo.research.grants.nihintegration.internal.health

import org.pelvizo.research.grants.nihintegration.SubmissionAgencyDataServiceClient
import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.service.AbstractExternalServiceHealthCheck

class SubmissionAgencyDataServiceHealthCheck(
    submissionAgencyDataServiceClient: SubmissionAgencyDataServiceClient,
    envService: EnvService
) : AbstractExternalServiceHealthCheck(submissionAgencyDataServiceClient, envService)
