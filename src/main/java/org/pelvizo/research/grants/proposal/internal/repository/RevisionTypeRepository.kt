/*
 * revision types filtered by the active flag, through a query Spring Data derives from the method
 * name.
 */
package org.pelvizo.research.grants.proposal.internal.repository

import org.pelvizo.research.grants.proposal.internal.entity.RevisionType
import org.springframework.data.jpa.repository.JpaRepository

interface RevisionTypeRepository : JpaRepository<RevisionType, Long> {
    fun findByActive(active: Boolean): List<RevisionType>
}
