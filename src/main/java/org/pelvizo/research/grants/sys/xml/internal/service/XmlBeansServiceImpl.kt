/*
 * Compiles a set of XSD resources into one XmlBeans SchemaTypeSystem. It opens each resource's
 * stream, parses it as an XmlObject, and compiles all of them together against the builtin type
 * system.
 */
package org.pelvizo.research.grants.sys.xml.internal.service

import java.io.InputStream

import org.apache.xmlbeans.SchemaTypeSystem
import org.apache.xmlbeans.XmlBeans
import org.apache.xmlbeans.XmlObject
import org.apache.xmlbeans.XmlOptions
import org.pelvizo.research.grants.sys.xml.XmlBeansService
import org.springframework.core.io.Resource

/**
 * implements XmlBeansService using Apache XmlBeans to generate a SchemaTypeSystem from xsd resources
 */
class XmlBeansServiceImpl : XmlBeansService {
    override fun compileFromResources(schemas: Set<Resource>): SchemaTypeSystem {
        return compile(schemas.map { it.inputStream })
    }

    /**
     * setCompileDownloadUrls lets the compiler download schemas referenced by URL that are not in
     * the given set.
     */
    private fun compile(schemas: List<InputStream>): SchemaTypeSystem {
        val xmlSchemas = schemas.map {
            // A parse failure on any one resource aborts the whole compile.
            XmlObject.Factory.parse(it)
        }
        // all schemas are compiled together against the builtin type system
        return XmlBeans.compileXsd(
            xmlSchemas.toTypedArray(),
            XmlBeans.getBuiltinTypeSystem(),
            XmlOptions()
                .setCompileDownloadUrls()
        )
    }
}
