package org.pelvizo.research.grants.sys.web.client

import org.pelvizo.research.grants.sys.service.StandardWebServiceClient
import org.springframework.web.client.RestClient

/**
 * a REST client of an outside service at its base URI; it is connected when a GET of that URI answers 2xx.
 * A client whose URI is injected after construction overrides uri.
 */
abstract class StandardRestClient(
    private val restClientBuilder: RestClient.Builder,
    private val baseUri: String = "",
) : StandardWebServiceClient {
    protected open val uri: String
        get() = baseUri

    protected val restClient: RestClient by lazy { restClientBuilder.clone().baseUrl(uri).build() }

    override fun isConnectedThrowing(): Boolean {
        return restClient.get().exchange { _, response -> response.statusCode.is2xxSuccessful } == true
    }
}
