/*
 * Implements the application web services client wholly by inheritance from
 * StandardWebServiceGatewayClient, which is handed the endpoint URI. Being internal, it is
 * constructed only within this module.
 */
package org.pelvizo.research.grants.ggintegration.internal.client

import org.pelvizo.research.grants.ggintegration.ApplicationWebServicesClient
import org.pelvizo.research.grants.sys.ws.StandardWebServiceGatewayClient

internal class ApplicationWebServicesClientImpl(uri: String) : StandardWebServiceGatewayClient(uri), ApplicationWebServicesClient
