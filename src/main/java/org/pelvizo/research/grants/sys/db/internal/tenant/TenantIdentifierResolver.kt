package org.pelvizo.research.grants.sys.db.internal.tenant

import org.hibernate.cfg.AvailableSettings
import org.hibernate.context.spi.CurrentTenantIdentifierResolver
import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.environment.name
import org.springframework.boot.autoconfigure.orm.jpa.HibernatePropertiesCustomizer

/**
 * the current tenant is the name of the current environment, or of the internal one when none is set
 */
class TenantIdentifierResolver(
    private val envService: EnvService,
) : CurrentTenantIdentifierResolver<String>, HibernatePropertiesCustomizer {
    override fun resolveCurrentTenantIdentifier(): String = (envService.current ?: envService.internal).name

    override fun validateExistingCurrentSessions() = false

    override fun customize(hibernateProperties: MutableMap<String, Any>) {
        hibernateProperties[AvailableSettings.MULTI_TENANT_IDENTIFIER_RESOLVER] = this
    }
}
