/*
 * JPA mapping of a stored setting whose id is generated by the database.
 */
package org.pelvizo.research.grants.sys.property.internal.entity

import jakarta.persistence.Column
import jakarta.persistence.Entity
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id

/**
 * key and isFile are NOT NULL columns, while value may be null.
 */
@Entity
class Property(
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    val id: Long?,
    @Column(nullable = false)
    val key: String,
    val value: String?,
    @Column(nullable = false)
    val isFile: Boolean,
)
