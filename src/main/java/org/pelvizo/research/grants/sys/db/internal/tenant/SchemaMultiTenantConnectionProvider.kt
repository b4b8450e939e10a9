/*
 * gives Hibernate connections from one data source, each switched to the schema named by the
 * tenant identifier. That identifier comes from TenantIdentifierResolver as an environment name,
 * tenant_lane. The class registers itself as Hibernate's multi-tenant connection provider through
 * the properties customizer.
 */
package org.pelvizo.research.grants.sys.db.internal.tenant

import java.sql.Connection
import javax.sql.DataSource
import org.hibernate.cfg.AvailableSettings
import org.hibernate.engine.jdbc.connections.spi.MultiTenantConnectionProvider
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties
import org.springframework.boot.autoconfigure.orm.jpa.HibernatePropertiesCustomizer

/**
 * hands out connections that work in the schema of the tenant, and resets them to the default search path when released
 */
class SchemaMultiTenantConnectionProvider(
    private val datasource: DataSource,
    private val dataSourceProperties: DataSourceProperties,
) : MultiTenantConnectionProvider<String>, HibernatePropertiesCustomizer {
    override fun getAnyConnection(): Connection = datasource.connection

    override fun releaseAnyConnection(connection: Connection) = connection.close()

    override fun getConnection(tenantIdentifier: String): Connection {
        // takes a fresh connection and uses the identifier as the schema name, as is.
        return anyConnection.also { it.schema = tenantIdentifier }
    }

    override fun releaseConnection(tenantIdentifier: String, connection: Connection) {
        // the schema is reset before the connection is closed back to the pool, so the next
        // borrower does not start in this tenant's schema.
        connection.schema = null
        releaseAnyConnection(connection)
    }

    /**
     * false: Hibernate keeps a connection to the end of the transaction rather than releasing it
     * after each statement.
     */
    override fun supportsAggressiveRelease() = false

    override fun isUnwrappableAs(unwrapType: Class<*>) = false

    override fun <T : Any> unwrap(unwrapType: Class<T>): T = throw UnsupportedOperationException()

    override fun customize(hibernateProperties: MutableMap<String, Any>) {
        hibernateProperties[AvailableSettings.MULTI_TENANT_CONNECTION_PROVIDER] = this
    }
}
