/*
 * Downloads the validation service's WSDL with an HTTP GET on every fetch() call and returns it as
 * a stream-backed resource; nothing is cached between calls.
 */
package org.pelvizo.research.grants.nihintegration.internal.wsdl

import java.io.IOException
import java.net.URI

import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.ws.WsdlFetcher
import org.springframework.beans.factory.InitializingBean
import org.springframework.core.io.InputStreamResource
import org.springframework.core.io.Resource
import org.springframework.http.HttpMethod
import org.springframework.http.RequestEntity
import org.springframework.web.client.RestTemplate

class SubmissionValidationServiceWsdlFetcher(
    private val restTemplate: RestTemplate,
    private val envService: EnvService,
) : WsdlFetcher, InitializingBean {
    /**
     * Throws an IOException with no message when the response has no body or the body gives no
     * stream, so this method never returns null.
     */
    override fun fetch(): Resource {
        return restTemplate.exchange(
            RequestEntity<Resource>(
                HttpMethod.GET, URI("https://services.external.uat.era.nih.gov/svs/services/SubmissionValidationService?wsdl")
            ),
            Resource::class.java
        ).body?.inputStream?.let {
            // This wrapper allows only one getInputStream() call and a second call throws, so
            // consumers must read the WSDL in a single pass.
            InputStreamResource(it)
        } ?: throw IOException()
    }

    override fun afterPropertiesSet() {
        envService.doInInternal {  }
    }

}
