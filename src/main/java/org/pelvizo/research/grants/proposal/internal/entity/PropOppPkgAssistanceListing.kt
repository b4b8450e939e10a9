/*
 * an assistance listing of a package; its row is tied to the package by the package's join column.
 */
package org.pelvizo.research.grants.proposal.internal.entity

import jakarta.persistence.Entity
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id

@Entity
class PropOppPkgAssistanceListing(
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    val id: Long?,
    val alNumber: String,
    val title: String?,
)
