package org.pelvizo.research.grants.sys.property

/**
 * a setting stored per environment; a file's value is its content in base64
 */
data class Property(
    val id: Long?,
    val key: String,
    val value: String?,
    val isFile: Boolean,
)
