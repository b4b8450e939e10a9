/*
 * Declares the shared system beans of the grants service: schema fetching, auth integration,
 * environment and tenant state, database properties, SSL bundle lookup, schema-per-tenant
 * Hibernate and Flyway setup, XML, JSON, outbound HTTP and type conversion. Spring wires the
 * factory methods to each other by parameter type. For example, the ObjectMapper and the logging
 * interceptor built here feed restClientBuilder, and that builder in turn feeds
 * AuthRestClientImpl. The converter and formatter beans register themselves in the injected
 * registries while they are being created.
 */
package org.pelvizo.research.grants.sys.internal.config

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature

import jakarta.servlet.Filter

import javax.sql.DataSource

import org.pelvizo.research.grants.sys.authintegration.AuthRestClient
import org.pelvizo.research.grants.sys.authintegration.internal.client.AuthRestClientImpl
import org.pelvizo.research.grants.sys.authintegration.internal.controller.RedirectController
import org.pelvizo.research.grants.sys.authintegration.internal.filter.AuthFilter
import org.pelvizo.research.grants.sys.authintegration.internal.health.AuthRestClientHealthCheck
import org.pelvizo.research.grants.sys.authintegration.internal.service.AuthServiceImpl
import org.pelvizo.research.grants.sys.authintegration.internal.service.MutableAuthService
import org.pelvizo.research.grants.sys.conversion.SafeConversionService
import org.pelvizo.research.grants.sys.conversion.internal.converter.IntToBooleanConverter
import org.pelvizo.research.grants.sys.conversion.internal.converter.StringToBooleanConverter
import org.pelvizo.research.grants.sys.conversion.internal.formatter.UriFormatter
import org.pelvizo.research.grants.sys.conversion.internal.formatter.UrlFormatter
import org.pelvizo.research.grants.sys.conversion.internal.service.SafeConversionServiceImpl
import org.pelvizo.research.grants.sys.db.internal.tenant.SchemaMultiTenantConnectionProvider
import org.pelvizo.research.grants.sys.db.internal.tenant.SchemaMultiTenantFlywayMigrationStrategy
import org.pelvizo.research.grants.sys.db.internal.tenant.TenantIdentifierResolver
import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.environment.internal.filter.EnvAwareWebFilter
import org.pelvizo.research.grants.sys.environment.internal.service.EnvServiceImpl
import org.pelvizo.research.grants.sys.environment.internal.service.MutableEnvService
import org.pelvizo.research.grants.sys.logging.LoggingRequestInterceptor
import org.pelvizo.research.grants.sys.property.PropertyService
import org.pelvizo.research.grants.sys.property.internal.repository.PropertyRepository
import org.pelvizo.research.grants.sys.property.internal.service.PropertyServiceImpl
import org.pelvizo.research.grants.sys.rest.internal.GlobalRestExceptionHandler
import org.pelvizo.research.grants.sys.ssl.EnvAwareSslBundleLookupService
import org.pelvizo.research.grants.sys.ssl.internal.service.EnvAwareSslBundleLookupServiceImpl
import org.pelvizo.research.grants.sys.xml.SchemaFetcherService
import org.pelvizo.research.grants.sys.xml.XmlBeansService
import org.pelvizo.research.grants.sys.xml.internal.service.SchemaFetcherServiceImpl
import org.pelvizo.research.grants.sys.xml.internal.service.SchemaSingleFetcherService
import org.pelvizo.research.grants.sys.xml.internal.service.SchemaSingleFetcherServiceImpl
import org.pelvizo.research.grants.sys.xml.internal.service.XmlBeansServiceImpl
import org.springframework.beans.factory.annotation.Value
import org.springframework.boot.autoconfigure.flyway.FlywayMigrationStrategy
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties
import org.springframework.boot.autoconfigure.orm.jpa.HibernatePropertiesCustomizer
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.core.convert.ConversionService
import org.springframework.core.convert.converter.ConverterRegistry
import org.springframework.format.FormatterRegistry
import org.springframework.http.MediaType
import org.springframework.http.client.ClientHttpRequestInterceptor
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter
import org.springframework.web.client.RestClient

@Configuration
open class SysConfiguration {
    /**
     * Fetches a single schema
     */
    @Bean
    open fun schemaSingleFetcherService(): SchemaSingleFetcherService {
        return SchemaSingleFetcherServiceImpl()
    }

    /**
     * Fetches the schema using a delegated "single" field class
     */
    @Bean
    open fun schemaFetcherService(schemaSingleFetcherService: SchemaSingleFetcherService): SchemaFetcherService {
        return SchemaFetcherServiceImpl(schemaSingleFetcherService)
    }

    /**
     * Simple interface to call auth microservice
     */
    @Bean
    open fun authRestClient(
        restClientBuilder: RestClient.Builder
    ): AuthRestClient {
        return AuthRestClientImpl(restClientBuilder)
    }

    /**
     * Check if auth rest client is running and functioning
     */
    @Bean
    open fun authRestClientHealthCheck(
        authRestClient: AuthRestClient,
        envService: EnvService,
    ): AuthRestClientHealthCheck {
        return AuthRestClientHealthCheck(authRestClient, envService)
    }

    /**
     * Store the authentication status for users on this microservice
     */
    @Bean
    open fun authService(): MutableAuthService {
        return AuthServiceImpl()
    }

    /**
     * Filter requests before they reach the endpoints to validate
     * that the current user is allowed to access the microservice with the given token
     */
    @Bean
    open fun authFilter(
        authRestClient: AuthRestClient,
        authService: MutableAuthService,
    ): Filter {
        // The two paths form a hard-coded set that no property feeds, so changing them means
        // editing this literal.
        return AuthFilter(
            setOf("/actuator/health", "/favicon.ico"),
            authRestClient,
            authService,
        )
    }

    /**
     * Retrieve and hold environment and tenant information for this microservice call
     */
    @Bean
    open fun envService(
        @Value("\${itenant}") internalTenant: String,
        @Value("\${ilane}") internalLane: String,
        @Value("\${pelvizo.environments}") pelvizoEnvironments: Set<String>,
    ): MutableEnvService {
        // The itenant, ilane and pelvizo.environments placeholders have no defaults, so startup
        // fails if any of them is missing. The environments value is converted to a set, so a
        // comma-separated "a,b" gives two entries and a repeated name collapses to one.
        return EnvServiceImpl(internalTenant, internalLane, pelvizoEnvironments)
    }

    /**
     * Read environment and tenant information from the request
     */
    @Bean
    open fun envAwareWebFilter(
        envService: MutableEnvService,
    ): Filter {
        // Asks for MutableEnvService, whereas the health check, SSL lookup and tenant resolver
        // declare only EnvService.
        return EnvAwareWebFilter(envService)
    }

    /**
     * Fetch and update properties from the database
     */
    @Bean
    open fun propertyService(
        propertyRepository: PropertyRepository,
    ): PropertyService {
        return PropertyServiceImpl(propertyRepository)
    }

    /**
     * Combines the current environment with database-backed properties to pick an SSL bundle.
     */
    @Bean
    open fun envAwareSslBundleLookupService(
        envService: EnvService,
        propertyService: PropertyService,
    ): EnvAwareSslBundleLookupService {
        return EnvAwareSslBundleLookupServiceImpl(envService, propertyService)
    }

    /**
     * Exposed as a HibernatePropertiesCustomizer, the same declared type as the connection
     * provider below. Spring Boot's JPA setup applies such beans as a collection, so injecting a
     * single one elsewhere would be ambiguous.
     */
    @Bean
    open fun tenantIdentifierResolver(
        envService: EnvService,
    ): HibernatePropertiesCustomizer {
        return TenantIdentifierResolver(envService)
    }

    /**
     * Builds the per-tenant connection provider from the application's own DataSource and its
     * bound properties.
     */
    @Bean
    open fun schemaMultiTenantConnectionProvider(
        datasource: DataSource,
        dataSourceProperties: DataSourceProperties,
    ): HibernatePropertiesCustomizer {
        return SchemaMultiTenantConnectionProvider(datasource, dataSourceProperties)
    }

    /**
     * A FlywayMigrationStrategy bean makes Spring Boot call this strategy instead of running a
     * plain migrate. It reads the same pelvizo.environments property as envService, so both see
     * one environment set.
     */
    @Bean
    open fun schemaMultiTenantFlywayMigrationStrategy(
        @Value("\${grants.flyway.commands}") commands: List<String>,
        @Value("\${pelvizo.environments}") pelvizoEnvironments: Set<String>
    ): FlywayMigrationStrategy {
        return SchemaMultiTenantFlywayMigrationStrategy(
            commands,
            pelvizoEnvironments
        )
    }

    @Bean
    open fun xmlBeansService(): XmlBeansService {
        return XmlBeansServiceImpl()
    }

    /**
     * Defining an ObjectMapper bean makes Spring Boot's Jackson auto-configuration back off.
     * Because the builder is created with new, spring.jackson.* properties are not applied to it.
     */
    @Bean
    open fun objectMapper(): ObjectMapper {
        val builder = Jackson2ObjectMapperBuilder()
        // Deserializing JSON that has a field missing from the target class throws instead of
        // ignoring the field.
        builder.failOnUnknownProperties(true)
        // Dates are written as ISO-8601 text instead of numeric timestamps.
        builder.featuresToDisable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
        return builder.build()
    }

    /**
     * The property is converted into a set of media types, so "application/pdf,image/png" yields
     * two entries.
     */
    @Bean
    open fun loggingRequestInterceptor(
        @Value("\${logging.request.interceptor.ignore.content-types}") ignoredContentTypes: Set<MediaType>,
    ): ClientHttpRequestInterceptor {
        return LoggingRequestInterceptor(ignoredContentTypes)
    }

    /**
     * Returns a builder rather than a built client, so each consumer such as AuthRestClientImpl
     * builds its own client from this configuration.
     */
    @Bean
    open fun restClientBuilder(
        objectMapper: ObjectMapper,
        loggingRequestInterceptor: ClientHttpRequestInterceptor,
    ): RestClient.Builder {
        return RestClient.builder()
            .requestInterceptors { interceptors ->
                interceptors.add(loggingRequestInterceptor)
            }
            .messageConverters { converters ->
                converters.forEach { converter ->
                    if (converter is MappingJackson2HttpMessageConverter) {
                        // Replaces the mapper on every Jackson converter in the builder's list, so
                        // clients built from it also reject unknown JSON fields.
                        converter.objectMapper = objectMapper
                    }
                }
            }
    }

    /**
     * Wraps whichever ConversionService the context provides, including the converters and
     * formatters registered below.
     */
    @Bean
    open fun safeConversionService(
        conversionService: ConversionService,
    ): SafeConversionService {
        return SafeConversionServiceImpl(conversionService)
    }

    @Bean
    open fun uriFormatter(
        formatterRegistry: FormatterRegistry,
    ): UriFormatter {
        val uriFormatter = UriFormatter()
        // Registration happens as a side effect of creating this singleton, so it runs once. The
        // formatter is also returned so it stays injectable.
        formatterRegistry.addFormatter(uriFormatter)
        return uriFormatter
    }

    @Bean
    open fun urlFormatter(
        formatterRegistry: FormatterRegistry,
    ): UrlFormatter {
        val urlFormatter = UrlFormatter()
        // Registered with the shared FormatterRegistry on creation, just like the URI formatter
        // above.
        formatterRegistry.addFormatter(urlFormatter)
        return urlFormatter
    }

    @Bean
    open fun intBooleanConverter(
        converterRegistry: ConverterRegistry,
    ): IntToBooleanConverter {
        val intToBooleanConverter = IntToBooleanConverter()
        // Adds the converter to the shared registry on creation and also exposes it as a bean.
        converterRegistry.addConverter(intToBooleanConverter)
        return intToBooleanConverter
    }

    @Bean
    open fun enhancedStringBooleanConverter(
        converterRegistry: ConverterRegistry,
    ): StringToBooleanConverter {
        val stringToBooleanConverter = StringToBooleanConverter()
        // Adds this String-to-Boolean converter to the same registry that already holds the
        // integer converter.
        converterRegistry.addConverter(stringToBooleanConverter)
        return stringToBooleanConverter
    }

    @Bean
    open fun globalRestExceptionHandler(): GlobalRestExceptionHandler = GlobalRestExceptionHandler()

    /**
     * Registered explicitly here, like the exception handler, rather than by component scanning.
     */
    @Bean
    open fun redirectController(): RedirectController = RedirectController()
}
