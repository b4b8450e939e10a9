/*
 * Collects a schema and every schema it reaches through xs:import, xs:include and xs:redefine,
 * keyed by target namespace. Each location is fetched through the single-schema fetcher and parsed
 * again here with external entities and DTDs disabled. Its schemaLocation attributes are resolved
 * against the current location and followed depth-first. One shared map records each namespace, so
 * the first schema seen for a namespace wins and cycles stop.
 */
package org.pelvizo.research.grants.sys.xml.internal.service

import java.net.URI
import javax.xml.parsers.DocumentBuilderFactory

import org.apache.logging.log4j.kotlin.Logging
import org.pelvizo.research.grants.sys.xml.SchemaFetcherService
import org.springframework.core.io.Resource
import org.w3c.dom.Element

/**
 * fetches multiple schema resources provided a schema URI, following nested imports, includes and redefines
 */
internal class SchemaFetcherServiceImpl(
    private val schemaSingleFetcherService: SchemaSingleFetcherService
) : SchemaFetcherService, Logging {
    companion object {
        private val NODES_WITH_SCHEMA_LOCATION = setOf("import", "include", "redefine")
        private const val SCHEMA_LOCATION_ATTR_NAME = "schemaLocation"
        private const val XML_SCHEMA_NS = "http://www.w3.org/2001/XMLSchema"
    }

    override fun fetchSchemas(schemaLocation: String): Map<String, Resource> {
        // Insertion order keeps discovery order: the root schema first, then the schemas it
        // references, depth-first.
        val schemas = linkedMapOf<String, Resource>()
        fetchSchemasRecursiveInternal(schemaLocation, schemas)
        return schemas
    }

    private fun fetchSchemasRecursiveInternal(schemaLocation: String, schemas: MutableMap<String, Resource>) {
        // A null fetch result drops this location and everything it references without any error.
        val result = schemaSingleFetcherService.fetchSchema(schemaLocation)
            ?: return
        val (namespace, resource) = result
        // Because entries are keyed by target namespace, a later schema whose namespace is already
        // present is neither stored nor traversed. An xs:include of the same namespace is one such
        // case. The same check ends reference cycles.
        if (schemas.containsKey(namespace)) return
        schemas[namespace] = resource

        val documentBuilderFactory = DocumentBuilderFactory.newInstance()
        documentBuilderFactory.isNamespaceAware = true
        // schemas come from remote locations, so external entities and DTDs are not resolved
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false)
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
        documentBuilderFactory.isExpandEntityReferences = false

        val doc = documentBuilderFactory.newDocumentBuilder().parse(resource.inputStream)
        val root = doc.documentElement
        // Elements are matched only in the XML Schema namespace, so unprefixed elements in another
        // namespace are ignored.
        NODES_WITH_SCHEMA_LOCATION.forEach { nodeStr ->
            val nodeList = root.getElementsByTagNameNS(XML_SCHEMA_NS, nodeStr)
            for (i in 0 until nodeList.length) {
                val elem = nodeList.item(i) as? Element ?: continue
                val attr = elem.getAttribute(SCHEMA_LOCATION_ATTR_NAME)
                if (attr.isNotEmpty()) {
                    val nextUrl = resolveUrl(schemaLocation, attr)
                    fetchSchemasRecursiveInternal(nextUrl, schemas)
                }
            }
        }
    }

    /**
     * A value that can't be resolved to a URL is returned unchanged and becomes the next location
     * to fetch.
     */
    private fun resolveUrl(base: String, relative: String): String {
        return try {
            URI(base).resolve(relative).toURL().toString()
        } catch (e: Exception) {
            logger.debug("failed to resolve url with base $base, relative $relative, returning $relative", e)
            relative
        }
    }
}
