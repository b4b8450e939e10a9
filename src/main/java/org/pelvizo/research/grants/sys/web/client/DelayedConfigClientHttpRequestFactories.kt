/*
 * Wraps request factories so that their settings are fetched anew for every request rather than
 * fixed when the factory is built.
 */
package org.pelvizo.research.grants.sys.web.client

import org.springframework.boot.http.client.ClientHttpRequestFactoryBuilder
import org.springframework.boot.http.client.ClientHttpRequestFactorySettings
import org.springframework.http.client.ClientHttpRequestFactory

/**
 * request factories whose settings are read at each request rather than at start
 */
object DelayedConfigClientHttpRequestFactories {
    object Simple {
        fun get(settings: () -> ClientHttpRequestFactorySettings): ClientHttpRequestFactory {
            // Each createRequest calls settings() and builds a fresh simple factory, so changed
            // settings apply from the next request on.
            return ClientHttpRequestFactory { uri, httpMethod ->
                ClientHttpRequestFactoryBuilder.simple().build(settings()).createRequest(uri, httpMethod)
            }
        }
    }
}
