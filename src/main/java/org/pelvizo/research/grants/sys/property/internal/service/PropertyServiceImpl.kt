/*
 * Converts between the domain Property type and the persisted Property entity, copying fields one
 * for one, and passes every read, save and delete to the repository. Each public method maps its
 * input to entities, calls the repository, and maps any result back.
 */
package org.pelvizo.research.grants.sys.property.internal.service

import org.pelvizo.research.grants.sys.property.Property
import org.pelvizo.research.grants.sys.property.PropertyService
import org.pelvizo.research.grants.sys.property.internal.entity.Property as PropertyEntity
import org.pelvizo.research.grants.sys.property.internal.repository.PropertyRepository

/**
 * an implementation of the PropertyService
 */
internal class PropertyServiceImpl(
    private val propertyRepository: PropertyRepository
) : PropertyService {

    override fun findAll(): List<Property> {
        return propertyRepository.findAll().map { fromEntity(it) }
    }

    /**
     * The returned list is built from the entities the repository gives back, not from the input
     * list.
     */
    override fun saveAll(properties: List<Property>): List<Property> {
        return propertyRepository.saveAll(properties.map { toEntity(it) }).map { fromEntity(it) }
    }

    /**
     * Entities are rebuilt from the given properties, id included, before the repository deletes
     * them.
     */
    override fun deleteAll(properties: List<Property>) {
        return propertyRepository.deleteAll(properties.map { toEntity(it) })
    }

    /**
     * Both mappers pass id, key, value and isFile by position, so they must follow the constructor
     * parameter order.
     */
    fun fromEntity(entity: PropertyEntity) = Property(
        entity.id,
        entity.key,
        entity.value,
        entity.isFile
    )

    fun toEntity(property: Property) = PropertyEntity(
        property.id,
        property.key,
        property.value,
        property.isFile
    )
}
