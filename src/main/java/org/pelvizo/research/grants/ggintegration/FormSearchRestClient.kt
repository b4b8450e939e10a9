/*
 * Declares the form search operations. The search result may be null. Five methods build a file
 * URL for a form from its id, name and version; an implementation may leave id unused.
 */
package org.pelvizo.research.grants.ggintegration

import java.net.URL
import org.pelvizo.research.grants.sys.service.StandardWebServiceClient

interface FormSearchRestClient : StandardWebServiceClient {
    fun search(params: GgFormSearchParams): GgFormSearchResults?

    fun pdfUrl(id: Int, name: String, version: String): URL?

    fun gbaUrl(id: Int, name: String, version: String): URL?

    fun schemaUrl(id: Int, name: String, version: String): URL?

    fun formScriptUrl(id: Int, name: String, version: String): URL?

    fun instructionsUrl(id: Int, name: String, version: String): URL?
}
