/*
 * Registers the form-details beans. The assembler is built from the form search client and the
 * conversion service. The service receives the same client plus that assembler bean, so Spring
 * creates the assembler first. A missing FormSearchRestClient or SafeConversionService bean stops
 * context startup.
 */
package org.pelvizo.research.grants.form.internal.config

import org.pelvizo.research.grants.form.internal.assembler.GgFormFamiliesAssembler
import org.pelvizo.research.grants.form.internal.service.FormDetailsService
import org.pelvizo.research.grants.form.internal.service.FormDetailsServiceImpl
import org.pelvizo.research.grants.ggintegration.FormSearchRestClient
import org.pelvizo.research.grants.sys.conversion.SafeConversionService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class FormConfiguration {

    @Bean
    open fun ggFormFamiliesAssembler(
        formSearchRestClient: FormSearchRestClient,
        safeConversionService: SafeConversionService,
    ): GgFormFamiliesAssembler = GgFormFamiliesAssembler(formSearchRestClient, safeConversionService)

    /**
     * The service is registered under its FormDetailsService interface, so injection points ask
     * for that type.
     */
    @Bean
    open fun formDetailsService(
        formSearchRestClient: FormSearchRestClient,
        ggFormFamiliesAssembler: GgFormFamiliesAssembler,
    ): FormDetailsService = FormDetailsServiceImpl(formSearchRestClient, ggFormFamiliesAssembler)
}
