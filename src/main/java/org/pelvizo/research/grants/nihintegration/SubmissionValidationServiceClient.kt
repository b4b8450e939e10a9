/*
 * Declares the submission validation service client type, adding no members beyond
 * StandardWebServiceClient.
 */
package org.pelvizo.research.grants.nihintegration

import org.pelvizo.research.grants.sys.service.StandardWebServiceClient

interface SubmissionValidationServiceClient : StandardWebServiceClient
