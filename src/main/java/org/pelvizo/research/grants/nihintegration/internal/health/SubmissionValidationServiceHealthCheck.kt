/*
 * Wires the validation client and the environment service into AbstractExternalServiceHealthCheck,
 * which supplies all of the checking logic; this class adds no members of its own.
 */
package org.pelvizo.research.grants.nihintegration.internal.health

import org.pelvizo.research.grants.nihintegration.SubmissionValidationServiceClient
import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.service.AbstractExternalServiceHealthCheck

class SubmissionValidationServiceHealthCheck(
    submissionValidationServiceClient: SubmissionValidationServiceClient,
    envService: EnvService
) : AbstractExternalServiceHealthCheck(submissionValidationServiceClient, envService)
