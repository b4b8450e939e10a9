/*
 * Wraps the form families returned by one form search response.
 */
package org.pelvizo.research.grants.ggintegration

data class GgFormSearchResults(val families: List<GgFormFamily>)
