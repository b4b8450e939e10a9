/*
 * Declares the opportunity details client type, adding no members beyond StandardWebServiceClient.
 */
package org.pelvizo.research.grants.ggintegration

import org.pelvizo.research.grants.sys.service.StandardWebServiceClient

interface OpportunityDetailsRestClient : StandardWebServiceClient
