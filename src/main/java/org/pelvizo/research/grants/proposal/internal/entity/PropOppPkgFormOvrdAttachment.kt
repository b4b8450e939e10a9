/*
 * an attachment of a form override, with a file key, a file name and the file itself. The
 * formOverride field owns the relation and decides which override the row belongs to; persisting
 * an attachment persists its new file.
 */
package org.pelvizo.research.grants.proposal.internal.entity

import jakarta.persistence.CascadeType
import jakarta.persistence.Entity
import jakarta.persistence.FetchType
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id
import jakarta.persistence.ManyToOne
import jakarta.persistence.OneToOne

@Entity
class PropOppPkgFormOvrdAttachment(
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    val id: Long? = null,
    @ManyToOne(optional = false)
    val formOverride: PropOppPkgFormOverride,
    val fileKey: String,
    val fileName: String,
    @OneToOne(fetch = FetchType.LAZY, cascade = [CascadeType.PERSIST])
    val attachmentFile: File,
)
