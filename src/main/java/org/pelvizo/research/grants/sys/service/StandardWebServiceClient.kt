package org.pelvizo.research.grants.sys.service

/**
 * a client of an outside web service
 */
interface StandardWebServiceClient {
    /**
     * true when the service answers with a 2xx status, false for another status; throws when it can't be reached
     */
    fun isConnectedThrowing(): Boolean
}
