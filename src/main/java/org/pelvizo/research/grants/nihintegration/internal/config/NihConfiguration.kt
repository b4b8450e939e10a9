/*
 * Builds the Spring beans for three SOAP services: agency data, image and validation. Each service
 * gets a JAXB marshaller tied to its own generated types package, a client that uses that
 * marshaller in both directions and sends through the shared nihMessageSender, a WSDL fetcher
 * built on nihRestTemplate, and a health check wrapping the client. Both HTTP paths take their TLS
 * settings from the "nih" bundle of EnvAwareSslBundleLookupService.
 */
package org.pelvizo.research.grants.nihintegration.internal.config

import gov.nih.era.sads.types.ObjectFactory

import org.pelvizo.research.grants.nihintegration.SubmissionAgencyDataServiceClient
import org.pelvizo.research.grants.nihintegration.SubmissionImageServiceClient
import org.pelvizo.research.grants.nihintegration.SubmissionValidationServiceClient
import org.pelvizo.research.grants.nihintegration.internal.client.SubmissionAgencyDataServiceClientImpl
import org.pelvizo.research.grants.nihintegration.internal.client.SubmissionImageServiceClientImpl
import org.pelvizo.research.grants.nihintegration.internal.client.SubmissionValidationServiceClientImpl
import org.pelvizo.research.grants.nihintegration.internal.health.SubmissionAgencyDataServiceHealthCheck
import org.pelvizo.research.grants.nihintegration.internal.health.SubmissionImageServiceHealthCheck
import org.pelvizo.research.grants.nihintegration.internal.health.SubmissionValidationServiceHealthCheck
import org.pelvizo.research.grants.nihintegration.internal.wsdl.SubmissionAgencyDataServiceWsdlFetcher
import org.pelvizo.research.grants.nihintegration.internal.wsdl.SubmissionImageServiceWsdlFetcher
import org.pelvizo.research.grants.nihintegration.internal.wsdl.SubmissionValidationServiceWsdlFetcher
import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.reflect.ReflectUtils
import org.pelvizo.research.grants.sys.ssl.EnvAwareSslBundleLookupService
import org.pelvizo.research.grants.sys.web.client.DelayedConfigClientHttpRequestFactories
import org.springframework.beans.factory.annotation.Value
import org.springframework.boot.http.client.ClientHttpRequestFactorySettings
import org.springframework.boot.web.client.RestTemplateBuilder
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.oxm.jaxb.Jaxb2Marshaller
import org.springframework.web.client.RestTemplate
import org.springframework.ws.transport.WebServiceMessageSender
import org.springframework.ws.transport.http.ClientHttpRequestMessageSender

@Configuration
open class NihConfiguration {

    /**
     * RestTemplate that the three WSDL fetcher beans below receive by the parameter name
     * nihRestTemplate.
     */
    @Bean
    open fun nihRestTemplate(
        envAwareSslBundleLookupService: EnvAwareSslBundleLookupService
    ): RestTemplate {
        // The settings go in as a lambda, so getBundle("nih") runs only when the factory calls it,
        // not while this bean is built.
        return RestTemplateBuilder()
            .requestFactory { ->
                DelayedConfigClientHttpRequestFactories.Simple.get {
                    // Starts from default request factory settings and replaces only the SSL
                    // bundle.
                    ClientHttpRequestFactorySettings.defaults()
                        .withSslBundle(envAwareSslBundleLookupService.getBundle("nih"))
                }
            }
            .detectRequestFactory(false)
            .build()
    }

    //region Submission Agency Data Service Beans
    @Bean
    open fun submissionAgencyDataServiceMarshaller(): Jaxb2Marshaller {
        // The three marshaller beans share the type Jaxb2Marshaller, so the client methods pick
        // theirs by parameter name; renaming a bean method or parameter breaks that match.
        return Jaxb2Marshaller().also {
            // A JAXB context path is a package name, so the ObjectFactory class only serves to
            // locate the package of generated types for this service.
            it.contextPath = ReflectUtils.getPackageName(ObjectFactory::class)
        }
    }

    @Bean
    open fun submissionAgencyDataServiceClient(
        @Value("\${pelvizo.nih.sads.uri}")
        uri: String,
        submissionAgencyDataServiceMarshaller: Jaxb2Marshaller,
        nihMessageSender: WebServiceMessageSender
    ): SubmissionAgencyDataServiceClient {
        return SubmissionAgencyDataServiceClientImpl(uri).also { client ->
            client.marshaller = submissionAgencyDataServiceMarshaller
            // Jaxb2Marshaller both writes requests and reads responses, so one bean fills both
            // roles.
            client.unmarshaller = submissionAgencyDataServiceMarshaller
            // Replaces the template's default sender so that SOAP calls use the "nih" SSL bundle.
            client.webServiceTemplate.setMessageSender(nihMessageSender)
        }
    }

    @Bean
    open fun submissionAgencyDataServiceWsdlFetcher(
        nihRestTemplate: RestTemplate,
        envService: EnvService
    ): SubmissionAgencyDataServiceWsdlFetcher {
        // Receives the same RestTemplate that carries the "nih" SSL bundle.
        return SubmissionAgencyDataServiceWsdlFetcher(nihRestTemplate, envService)
    }

    /**
     * The health check gets the client bean itself, so it probes the same endpoint and transport
     * as real calls.
     */
    @Bean
    open fun submissionAgencyDataServiceHealthCheck(
        submissionAgencyDataServiceClient: SubmissionAgencyDataServiceClient,
        envService: EnvService
    ): SubmissionAgencyDataServiceHealthCheck {
        return SubmissionAgencyDataServiceHealthCheck(submissionAgencyDataServiceClient, envService)
    }
    //endregion

    //region Submission Image Service Beans
    @Bean
    open fun submissionImageServiceMarshaller(): Jaxb2Marshaller {
        return Jaxb2Marshaller().also {
            // Uses a fully qualified ObjectFactory because the imported name already refers to the
            // agency data types.
            it.contextPath = ReflectUtils.getPackageName(gov.nih.era.submissionimageservice.ObjectFactory::class)
        }
    }

    /**
     * Requires pelvizo.nih.sil.uri; no fallback value is given.
     */
    @Bean
    open fun submissionImageServiceClient(
        @Value("\${pelvizo.nih.sil.uri}")
        uri: String,
        submissionImageServiceMarshaller: Jaxb2Marshaller,
        nihMessageSender: WebServiceMessageSender
    ): SubmissionImageServiceClient {
        return SubmissionImageServiceClientImpl(uri).also { client ->
            client.marshaller = submissionImageServiceMarshaller
            client.unmarshaller = submissionImageServiceMarshaller
            // Shares the single nihMessageSender with the other two clients.
            client.webServiceTemplate.setMessageSender(nihMessageSender)
        }
    }

    /**
     * Expression body; the return type is inferred as SubmissionImageServiceWsdlFetcher.
     */
    @Bean
    open fun submissionImageServiceWsdlFetcher(
        nihRestTemplate: RestTemplate,
        envService: EnvService
    ) = SubmissionImageServiceWsdlFetcher(nihRestTemplate, envService)

    @Bean
    open fun submissionImageServiceHealthCheck(
        submissionImageServiceClient: SubmissionImageServiceClient,
        envService: EnvService
    ): SubmissionImageServiceHealthCheck {
        return SubmissionImageServiceHealthCheck(submissionImageServiceClient, envService)
    }
    //endregion

    //region Submission Validation service Beans
    @Bean
    open fun submissionValidationServiceMarshaller(): Jaxb2Marshaller {
        return Jaxb2Marshaller().also {
            // Fully qualified for the same reason as the image types: the imported ObjectFactory
            // belongs to another service.
            it.contextPath = ReflectUtils.getPackageName(gov.nih.era.svs.types.ObjectFactory::class)
        }
    }

    /**
     * Requires pelvizo.nih.svs.uri; no fallback value is given.
     */
    @Bean
    open fun submissionValidationServiceClient(
        @Value("\${pelvizo.nih.svs.uri}")
        uri: String,
        submissionValidationServiceMarshaller: Jaxb2Marshaller,
        nihMessageSender: WebServiceMessageSender
    ): SubmissionValidationServiceClient {
        return SubmissionValidationServiceClientImpl(uri).also { client ->
            client.marshaller = submissionValidationServiceMarshaller
            client.unmarshaller = submissionValidationServiceMarshaller
            // Same shared sender, so changing nihMessageSender affects all three clients at once.
            client.webServiceTemplate.setMessageSender(nihMessageSender)
        }
    }

    @Bean
    open fun submissionValidationServiceWsdlFetcher(
        nihRestTemplate: RestTemplate,
        envService: EnvService
    ): SubmissionValidationServiceWsdlFetcher {
        return SubmissionValidationServiceWsdlFetcher(nihRestTemplate, envService)
    }

    @Bean
    open fun submissionValidationServiceHealthCheck(
        submissionValidationServiceClient: SubmissionValidationServiceClient,
        envService: EnvService
    ): SubmissionValidationServiceHealthCheck {
        return SubmissionValidationServiceHealthCheck(submissionValidationServiceClient, envService)
    }
    //endregion

    @Bean
    open fun nihMessageSender(
        envAwareSslBundleLookupService: EnvAwareSslBundleLookupService
    ): WebServiceMessageSender {
        // The single sender injected by name into every client; it wraps the same kind of request
        // factory as nihRestTemplate.
        return ClientHttpRequestMessageSender(
            DelayedConfigClientHttpRequestFactories.Simple.get {
                // Duplicates the settings lambda in nihRestTemplate; a change to TLS settings must
                // be made in both places.
                ClientHttpRequestFactorySettings.defaults()
                    .withSslBundle(envAwareSslBundleLookupService.getBundle("nih"))
            }
        )
    }

}
