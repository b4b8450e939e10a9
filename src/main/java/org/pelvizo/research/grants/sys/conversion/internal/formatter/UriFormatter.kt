/*
 * Adapts java.net.URI to Spring's Formatter by printing with toString and parsing with the URI
 * constructor, reporting syntax errors as IllegalArgumentException.
 */
package org.pelvizo.research.grants.sys.conversion.internal.formatter

import java.net.URI
import java.net.URISyntaxException
import java.util.Locale
import org.springframework.format.Formatter

class UriFormatter : Formatter<URI> {
    override fun print(uri: URI, locale: Locale): String {
        return uri.toString()
    }

    override fun parse(text: String, locale: Locale): URI {
        try {
            return URI(text)
        } catch (ex: URISyntaxException) {
            // The original URISyntaxException stays attached as the cause.
            throw IllegalArgumentException("Unable to parse URI $text", ex)
        }
    }
}
