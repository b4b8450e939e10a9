/*
 * Holds form search query values; the client omits null ones, while maxResults is always sent.
 */
package org.pelvizo.research.grants.ggintegration

data class GgFormSearchParams(
    val keyword: String?,
    val formGroup: GgFormSet?,
    val queryID: String?,
    val maxResults: Int,
    val clientName: String?,
)
