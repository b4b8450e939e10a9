package org.pelvizo.research.grants.sys.web.client

import org.pelvizo.research.grants.sys.service.StandardWebServiceClient
import org.springframework.web.client.RestClient

/**
 * a REST client of an outside service at the given base URI; it is connected when a GET of that URI answers 2xx
 */
abstract class StandardRestClient(
    restClientBuilder: RestClient.Builder,
    uri: String,
) : StandardWebServiceClient {
    protected val restClient: RestClient = restClientBuilder.clone().baseUrl(uri).build()

    override fun isConnectedThrowing(): Boolean {
        return restClient.get().exchange { _, response -> response.statusCode.is2xxSuccessful }
    }
}
