package org.pelvizo.research.grants.sys.property

/**
 * reads and writes the properties of the current environment
 */
interface PropertyService {
    fun findAll(): List<Property>

    fun saveAll(properties: List<Property>): List<Property>

    fun deleteAll(properties: List<Property>)
}
