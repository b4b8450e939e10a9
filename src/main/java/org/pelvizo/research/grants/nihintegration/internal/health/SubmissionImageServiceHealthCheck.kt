/*
 * Wires the image client and the environment service into AbstractExternalServiceHealthCheck,
 * which supplies all of the checking logic; this class adds no members of its own.
 */
package org.pelvizo.research.grants.nihintegration.internal.health

import org.pelvizo.research.grants.nihintegration.SubmissionImageServiceClient
import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.service.AbstractExternalServiceHealthCheck

class SubmissionImageServiceHealthCheck(
    submissionImageServiceClient: SubmissionImageServiceClient,
    envService: EnvService
) : AbstractExternalServiceHealthCheck(submissionImageServiceClient, envService)
