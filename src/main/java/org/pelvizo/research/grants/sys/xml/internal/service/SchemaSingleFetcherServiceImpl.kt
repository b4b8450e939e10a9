/*
 * Downloads one schema from its URL into memory and reads the targetNamespace of its root element,
 * returning the namespace paired with the bytes. Results are cached in the schema cache, keyed by
 * location, so fetching the same location again skips the download.
 */
package org.pelvizo.research.grants.sys.xml.internal.service

import java.net.URI
import javax.xml.parsers.DocumentBuilderFactory

import org.apache.logging.log4j.kotlin.Logging
import org.pelvizo.research.grants.sys.Open
import org.springframework.cache.annotation.Cacheable
import org.springframework.core.io.ByteArrayResource
import org.springframework.core.io.Resource

/**
 * implements SchemaSingleFetcherService to fetch a single xsd schema resource at a time, without regard to nested imports, etc.
 */
@Open
internal class SchemaSingleFetcherServiceImpl : SchemaSingleFetcherService, Logging {

    /**
     * The unless condition keeps null results out of the cache. This method itself returns a pair
     * or throws.
     */
    @Cacheable(value = ["schema"], unless = "#result == null")
    override fun fetchSchema(schemaLocation: String): Pair<String, Resource>? {
        // use closes the connection stream. Buffering into a ByteArrayResource lets the bytes be
        // read again, here for parsing and later by callers.
        val resource = URI.create(schemaLocation).toURL().openStream().use {
            ByteArrayResource(it.readBytes())
        }
        val documentBuilderFactory = DocumentBuilderFactory.newInstance()
        documentBuilderFactory.isNamespaceAware = true
        // schemas come from remote locations, so external entities and DTDs are not resolved
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false)
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
        documentBuilderFactory.isExpandEntityReferences = false

        documentBuilderFactory.newDocumentBuilder().parse(resource.inputStream)
            .let {
                // Under the DOM standard, getAttribute returns an empty string when the attribute
                // is absent, so all such schemas share one namespace key.
                return it.documentElement.getAttribute("targetNamespace") to resource
            }
    }

}
