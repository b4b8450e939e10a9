package org.pelvizo.research.grants.sys.xml.internal.service

import org.springframework.core.io.Resource

/**
 * fetches a single schema, without following its references
 */
interface SchemaSingleFetcherService {
    /**
     * the target namespace of the schema paired with its content
     */
    fun fetchSchema(schemaLocation: String): Pair<String, Resource>?
}
