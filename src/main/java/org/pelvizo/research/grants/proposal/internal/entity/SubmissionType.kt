/*
 * a selectable submission type; its id is assigned, not generated.
 */
package org.pelvizo.research.grants.proposal.internal.entity

import jakarta.persistence.Entity
import jakarta.persistence.Id

@Entity
data class SubmissionType(
    @Id
    val id: Long,
    val name: String,
    val active: Boolean,
)
