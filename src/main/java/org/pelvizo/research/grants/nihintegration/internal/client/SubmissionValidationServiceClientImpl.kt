/*
 * Implements the submission validation client entirely through StandardWebServiceGatewayClient,
 * passing it the endpoint URI; being internal, it is built only within this module.
 */
package org.pelvizo.research.grants.nihintegration.internal.client

import org.pelvizo.research.grants.nihintegration.SubmissionValidationServiceClient
import org.pelvizo.research.grants.sys.ws.StandardWebServiceGatewayClient

internal class SubmissionValidationServiceClientImpl(uri: String) : StandardWebServiceGatewayClient(uri), SubmissionValidationServiceClient
