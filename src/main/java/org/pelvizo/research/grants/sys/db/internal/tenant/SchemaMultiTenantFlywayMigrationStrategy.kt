/*
 * runs Flyway on each environment's schema instead of once on the default schema, building a
 * Flyway for each from the configuration Spring prepared.
 */
package org.pelvizo.research.grants.sys.db.internal.tenant

import org.flywaydb.core.Flyway
import org.springframework.boot.autoconfigure.flyway.FlywayMigrationStrategy

/**
 * runs the configured Flyway commands, in their order, on the schema of every environment
 */
class SchemaMultiTenantFlywayMigrationStrategy(
    private val commands: List<String>,
    private val environments: Set<String>,
) : FlywayMigrationStrategy {
    override fun migrate(flyway: Flyway) {
        // each schema gets its own Flyway with that schema as its only and default schema, so its
        // history table lives there too; createSchemas creates a missing schema first.
        environments.forEach { schema ->
            val tenantFlyway = Flyway.configure()
                .configuration(flyway.configuration)
                .schemas(schema)
                .defaultSchema(schema)
                .createSchemas(true)
                .load()
            // the commands run in list order for one schema before the next schema starts; e.g.
            // validate then migrate on schema a, then on b. An unknown command throws and stops
            // the remaining schemas.
            commands.forEach { command ->
                when (command) {
                    "migrate" -> tenantFlyway.migrate()
                    "validate" -> tenantFlyway.validate()
                    "repair" -> tenantFlyway.repair()
                    "baseline" -> tenantFlyway.baseline()
                    "info" -> tenantFlyway.info()
                    "clean" -> tenantFlyway.clean()
                    else -> throw IllegalArgumentException("Unknown Flyway command $command")
                }
            }
        }
    }
}
