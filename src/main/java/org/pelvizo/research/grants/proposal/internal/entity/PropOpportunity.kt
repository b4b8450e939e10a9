package org.pelvizo.research.grants.proposal.internal.entity

import jakarta.persistence.Column
import jakarta.persistence.Entity
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id

@Entity
data class PropOpportunity(
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    val id: Long? = null,
    // named as Proposal's join column names it, which Hibernate requires of one column mapped twice
    @Column(name = "proposal_id")
    val proposalId: Long,
    val opportunityNumber: String,
    val title: String?,
    val linked: Boolean,
)
