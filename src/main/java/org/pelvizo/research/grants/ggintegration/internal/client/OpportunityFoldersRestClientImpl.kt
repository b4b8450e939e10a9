/*
 * Implements the opportunity folders client by handing the injected RestClient builder and
 * endpoint URI to StandardRestClient; it declares no operations of its own.
 */
package org.pelvizo.research.grants.ggintegration.internal.client

import org.pelvizo.research.grants.ggintegration.OpportunityFoldersRestClient
import org.pelvizo.research.grants.sys.web.client.StandardRestClient
import org.springframework.web.client.RestClient

internal class OpportunityFoldersRestClientImpl(restClientBuilder: RestClient.Builder, uri: String) :
    StandardRestClient(restClientBuilder, uri), OpportunityFoldersRestClient
