package org.pelvizo.research.grants.sys.ws

import java.net.URI
import org.pelvizo.research.grants.sys.service.StandardWebServiceClient
import org.springframework.http.HttpMethod
import org.springframework.ws.client.core.support.WebServiceGatewaySupport
import org.springframework.ws.transport.http.ClientHttpRequestMessageSender

/**
 * a SOAP client of an outside service at the given URI; it is connected when a GET of its WSDL, sent through its own
 * message sender's request factory, answers 2xx
 */
abstract class StandardWebServiceGatewayClient(private val uri: String) : WebServiceGatewaySupport(), StandardWebServiceClient {
    init {
        defaultUri = uri
        setMessageSender(ClientHttpRequestMessageSender())
    }

    override fun isConnectedThrowing(): Boolean {
        val messageSender = webServiceTemplate.messageSenders.first() as ClientHttpRequestMessageSender
        return messageSender.requestFactory.createRequest(URI("$uri?wsdl"), HttpMethod.GET).execute().use {
            it.statusCode.is2xxSuccessful
        }
    }
}
