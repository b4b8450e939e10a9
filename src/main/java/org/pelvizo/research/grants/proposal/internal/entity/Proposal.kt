/*
 * Stores a grant proposal as a database row whose id comes from an identity column. Hibernate
 * fills the timestamps on insert and update. Its opportunities are tied through a proposal_id
 * column on their table, with every persistence operation cascaded and any opportunity dropped
 * from the list deleted.
 */
package org.pelvizo.research.grants.proposal.internal.entity

import jakarta.persistence.CascadeType
import jakarta.persistence.Column
import jakarta.persistence.Entity
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id
import jakarta.persistence.JoinColumn
import jakarta.persistence.OneToMany
import java.time.Instant
import org.hibernate.annotations.CreationTimestamp
import org.hibernate.annotations.UpdateTimestamp

/**
 * id stays null until the insert assigns it, and insertedAt is never rewritten afterwards because
 * its column is not updatable.
 */
@Entity
data class Proposal (
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    val id: Long? = null,
    val principalInvestigator: String? = null,
    @Column(nullable = false)
    val proposalNumber: String,
    val sponsorName: String? = null,
    @Column(nullable = false)
    val title: String,
    @Column(name="inserted_at", updatable = false, nullable = false)
    @CreationTimestamp
    val insertedAt: Instant? = null,
    @Column(name="updated_at", updatable = true, nullable = false)
    @UpdateTimestamp
    val updatedAt: Instant? = null,
    @OneToMany(cascade = [CascadeType.ALL], orphanRemoval = true)
    @JoinColumn(name = "proposal_id")
    val opportunities: List<PropOpportunity> = emptyList()
)
