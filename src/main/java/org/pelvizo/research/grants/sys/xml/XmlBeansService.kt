package org.pelvizo.research.grants.sys.xml

import org.apache.xmlbeans.SchemaTypeSystem
import org.springframework.core.io.Resource

/**
 * a service for generating xmlbeans out of schema
 */
interface XmlBeansService {
    /**
     * compiles the XSD resources and generates a SchemaTypeSystem
     */
    fun compileFromResources(schemas: Set<Resource>): SchemaTypeSystem
}
