package org.pelvizo.research.grants.sys.xml

import org.springframework.core.io.Resource

/**
 * fetches a schema and every schema it imports, includes or redefines
 */
interface SchemaFetcherService {
    /**
     * the schemas keyed by target namespace, the given one first
     */
    fun fetchSchemas(schemaLocation: String): Map<String, Resource>
}
