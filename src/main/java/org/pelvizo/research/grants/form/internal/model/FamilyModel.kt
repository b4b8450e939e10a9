/*
 * Holds one form family's id, name and short name as listed in a form details response.
 */
package org.pelvizo.research.grants.form.internal.model

data class FamilyModel(
    val id: Int,
    val name: String,
    val shortName: String,
)
