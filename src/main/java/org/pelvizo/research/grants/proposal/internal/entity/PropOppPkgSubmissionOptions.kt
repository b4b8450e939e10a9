/*
 * the default submission and revision types of a package; either may be null, and both refer to
 * existing type rows.
 */
package org.pelvizo.research.grants.proposal.internal.entity

import jakarta.persistence.Entity
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id
import jakarta.persistence.ManyToOne

@Entity
class PropOppPkgSubmissionOptions(
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    val id: Long?,
    @ManyToOne
    val defaultSubmissionType: SubmissionType?,
    @ManyToOne
    val defaultRevisionType: RevisionType?,
)
