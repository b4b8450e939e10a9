/*
 * Pairs a form family's id, name and short name with the forms it contains.
 */
package org.pelvizo.research.grants.ggintegration

data class GgFormFamily(
    val id: Int,
    val name: String,
    val shortName: String,
    val forms: List<GgForm>,
)
