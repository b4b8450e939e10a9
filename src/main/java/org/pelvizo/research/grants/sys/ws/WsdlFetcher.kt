package org.pelvizo.research.grants.sys.ws

import org.springframework.core.io.Resource

/**
 * fetches the WSDL of a web service
 */
interface WsdlFetcher {
    fun fetch(): Resource
}
