/*
 * Registers the grants integration beans: REST clients for form search and five opportunity
 * endpoints, a web service gateway client for application web services, a WSDL fetcher, and one
 * health check per client. Each endpoint URI comes from a pelvizo.gg property ending in .uri. Each
 * health check is given the client bean of its interface type together with EnvService, so Spring
 * creates every client before its check. Adding an endpoint takes a property, a client bean and,
 * if it is monitored, a health check bean.
 */
package org.pelvizo.research.grants.ggintegration.internal.config

import org.pelvizo.research.grants.ggintegration.ApplicationWebServicesClient
import org.pelvizo.research.grants.ggintegration.FormSearchRestClient
import org.pelvizo.research.grants.ggintegration.OpportunityDetailsRestClient
import org.pelvizo.research.grants.ggintegration.OpportunityFilesRestClient
import org.pelvizo.research.grants.ggintegration.OpportunityFoldersRestClient
import org.pelvizo.research.grants.ggintegration.OpportunityPackagesRestClient
import org.pelvizo.research.grants.ggintegration.OpportunitySearchRestClient
import org.pelvizo.research.grants.ggintegration.internal.client.ApplicationWebServicesClientImpl
import org.pelvizo.research.grants.ggintegration.internal.client.FormSearchRestClientImpl
import org.pelvizo.research.grants.ggintegration.internal.client.OpportunityDetailsRestClientImpl
import org.pelvizo.research.grants.ggintegration.internal.client.OpportunityFilesRestClientImpl
import org.pelvizo.research.grants.ggintegration.internal.client.OpportunityFoldersRestClientImpl
import org.pelvizo.research.grants.ggintegration.internal.client.OpportunityPackagesRestClientImpl
import org.pelvizo.research.grants.ggintegration.internal.client.OpportunitySearchRestClientImpl
import org.pelvizo.research.grants.ggintegration.internal.health.ApplicationWebServicesHealthCheck
import org.pelvizo.research.grants.ggintegration.internal.health.FormSearchRestHealthCheck
import org.pelvizo.research.grants.ggintegration.internal.health.OpportunityDetailsRestHealthCheck
import org.pelvizo.research.grants.ggintegration.internal.health.OpportunityFilesRestHealthCheck
import org.pelvizo.research.grants.ggintegration.internal.health.OpportunityFoldersRestHealthCheck
import org.pelvizo.research.grants.ggintegration.internal.health.OpportunityPackagesRestHealthCheck
import org.pelvizo.research.grants.ggintegration.internal.health.OpportunitySearchRestHealthCheck
import org.pelvizo.research.grants.ggintegration.internal.wsdl.ApplicationWebServicesWsdlFetcher
import org.pelvizo.research.grants.sys.environment.EnvService
import org.springframework.beans.factory.annotation.Value
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.web.client.RestClient
import org.springframework.web.client.RestTemplate

@Configuration
open class GgConfiguration {

    /**
     * Form search reads two properties: form-search.uri as the search base and form-files.uri as
     * the base for built file URLs. Neither placeholder has a default, so a missing property stops
     * startup with an unresolved placeholder error.
     */
    @Bean
    open fun formSearchRestClient(
        restClientBuilder: RestClient.Builder,
        @Value("\${pelvizo.gg.form-search.uri}") uri: String,
        @Value("\${pelvizo.gg.form-files.uri}") formFilesUri: String,
    ): FormSearchRestClient = FormSearchRestClientImpl(restClientBuilder, uri, formFilesUri)

    /**
     * This bean and the next four clients follow one pattern: the injected RestClient.Builder plus
     * one property URI, returned as the public interface. The implementations are internal, so
     * callers outside the module can only inject by interface.
     */
    @Bean
    open fun opportunityDetailsRestClient(
        restClientBuilder: RestClient.Builder,
        @Value("\${pelvizo.gg.opportunity-details.uri}") uri: String,
    ): OpportunityDetailsRestClient = OpportunityDetailsRestClientImpl(restClientBuilder, uri)

    @Bean
    open fun opportunityFilesRestClient(
        restClientBuilder: RestClient.Builder,
        @Value("\${pelvizo.gg.opportunity-files.uri}") uri: String,
    ): OpportunityFilesRestClient = OpportunityFilesRestClientImpl(restClientBuilder, uri)

    @Bean
    open fun opportunityFoldersRestClient(
        restClientBuilder: RestClient.Builder,
        @Value("\${pelvizo.gg.opportunity-folders.uri}") uri: String,
    ): OpportunityFoldersRestClient = OpportunityFoldersRestClientImpl(restClientBuilder, uri)

    @Bean
    open fun opportunityPackagesRestClient(
        restClientBuilder: RestClient.Builder,
        @Value("\${pelvizo.gg.opportunity-packages.uri}") uri: String,
    ): OpportunityPackagesRestClient = OpportunityPackagesRestClientImpl(restClientBuilder, uri)

    @Bean
    open fun opportunitySearchRestClient(
        restClientBuilder: RestClient.Builder,
        @Value("\${pelvizo.gg.opportunity-search.uri}") uri: String,
    ): OpportunitySearchRestClient = OpportunitySearchRestClientImpl(restClientBuilder, uri)

    /**
     * This client takes no builder; its URI goes straight to the gateway superclass. Its property
     * key reads applicant-web-services and must match the configured key exactly.
     */
    @Bean
    open fun applicationWebServicesClient(
        @Value("\${pelvizo.gg.applicant-web-services.uri}") uri: String,
    ): ApplicationWebServicesClient = ApplicationWebServicesClientImpl(uri)

    /**
     * The WSDL fetcher gets a RestTemplate created here with new, so customizations applied
     * through Spring's RestClient.Builder do not reach it.
     */
    @Bean
    open fun applicationWebServicesWsdlFetcher(): ApplicationWebServicesWsdlFetcher =
        ApplicationWebServicesWsdlFetcher(RestTemplate())

    /**
     * Health check beans declare no return type, so each is registered under its concrete class.
     * All seven take their client by interface type plus the EnvService bean.
     */
    @Bean
    open fun formSearchRestHealthCheck(client: FormSearchRestClient, envService: EnvService) =
        FormSearchRestHealthCheck(client, envService)

    @Bean
    open fun opportunityDetailsRestHealthCheck(client: OpportunityDetailsRestClient, envService: EnvService) =
        OpportunityDetailsRestHealthCheck(client, envService)

    @Bean
    open fun opportunityFilesRestHealthCheck(client: OpportunityFilesRestClient, envService: EnvService) =
        OpportunityFilesRestHealthCheck(client, envService)

    @Bean
    open fun opportunityFoldersRestHealthCheck(client: OpportunityFoldersRestClient, envService: EnvService) =
        OpportunityFoldersRestHealthCheck(client, envService)

    @Bean
    open fun opportunityPackagesRestHealthCheck(client: OpportunityPackagesRestClient, envService: EnvService) =
        OpportunityPackagesRestHealthCheck(client, envService)

    @Bean
    open fun opportunitySearchRestHealthCheck(client: OpportunitySearchRestClient, envService: EnvService) =
        OpportunitySearchRestHealthCheck(client, envService)

    @Bean
    open fun applicationWebServicesHealthCheck(client: ApplicationWebServicesClient, envService: EnvService) =
        ApplicationWebServicesHealthCheck(client, envService)
}
