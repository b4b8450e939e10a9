/*
 * Adapts java.net.URL to Spring's Formatter by printing its external form and parsing the text
 * through a URI first. Both syntax and URL construction errors are rethrown as
 * IllegalArgumentException.
 */
package org.pelvizo.research.grants.sys.conversion.internal.formatter

import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import java.util.Locale
import org.springframework.format.Formatter

class UrlFormatter : Formatter<URL> {
    override fun print(url: URL, locale: Locale): String {
        return url.toExternalForm()
    }

    override fun parse(text: String, locale: Locale): URL {
        try {
            // A relative URI such as "a/b" passes the URI constructor, but toURL then throws
            // IllegalArgumentException itself, which propagates unchanged.
            return URI(text).toURL()
        } catch (ex: URISyntaxException) {
            throw IllegalArgumentException("Unable to parse URL $text", ex)
        } catch (ex: MalformedURLException) {
            throw IllegalArgumentException("Unable to parse URL $text", ex)
        }
    }
}
