/*
 * Names the form groups a search can filter by; ALL_FORMS lists every entry in declaration order.
 */
package org.pelvizo.research.grants.ggintegration

enum class GgFormSet {
    ACTIVE, PENDING, INACTIVE;

    companion object {
        val ALL_FORMS = entries.toList()
    }
}
