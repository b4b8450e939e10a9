/*
 * Spring Data JPA repository of property entities keyed by Long id.
 */
package org.pelvizo.research.grants.sys.property.internal.repository

import org.pelvizo.research.grants.sys.property.internal.entity.Property
import org.springframework.data.jpa.repository.JpaRepository

interface PropertyRepository : JpaRepository<Property, Long>
