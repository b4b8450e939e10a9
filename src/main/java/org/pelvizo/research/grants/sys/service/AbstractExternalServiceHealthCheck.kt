/*
 * Reports whether an external web service is reachable by asking a web service client if it is
 * connected. Subclasses supply the concrete client and environment service. The check runs in the
 * current environment when one is set, otherwise inside the internal environment.
 */
package org.pelvizo.research.grants.sys.service

import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.health.HealthConstants
import org.springframework.boot.actuate.health.AbstractHealthIndicator
import org.springframework.boot.actuate.health.Health
import org.springframework.boot.actuate.health.Status

/**
 * a HealthIndicator for external web services.
 *
 */
abstract class AbstractExternalServiceHealthCheck(

    private val standardWebServiceClient: StandardWebServiceClient,
    private val envService: EnvService

) : AbstractHealthIndicator() {

    override fun doHealthCheck(builder: Health.Builder) {
        try {
            // If the environment is set, run the client here, otherwise run it within the internal environment.
            val connected = if (envService.isSet()) {
                standardWebServiceClient.isConnectedThrowing()
            } else envService.doInInternal {
                standardWebServiceClient.isConnectedThrowing()
            }
            // A false result maps to DOWN_NON_FATAL rather than a plain DOWN.
            builder.status(if (connected) Status.UP else HealthConstants.DOWN_NON_FATAL)
        } catch (e: Exception) {
            builder
                .withException(e)
                .status(HealthConstants.DOWN_NON_FATAL)
        }
    }
}
