/*
 * a versioned form override of a package, holding its PDF and XML files and any attachments.
 * Persisting an override also persists its new files, which load lazily. Attachments cascade fully
 * and are deleted when dropped from the list.
 */
package org.pelvizo.research.grants.proposal.internal.entity

import jakarta.persistence.CascadeType
import jakarta.persistence.Entity
import jakarta.persistence.FetchType
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id
import jakarta.persistence.ManyToOne
import jakarta.persistence.OneToMany
import jakarta.persistence.OneToOne
import java.net.URL

@Entity
class PropOppPkgFormOverride(
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    val id: Long? = null,
    @ManyToOne(optional = false)
    val propOppPackage: PropOppPackage,
    val name: String,
    val version: String,
    val schemaUrl: URL,
    val active: Boolean,
    @OneToOne(fetch = FetchType.LAZY, cascade = [CascadeType.PERSIST])
    val pdfFile: File,
    @OneToOne(fetch = FetchType.LAZY, cascade = [CascadeType.PERSIST])
    val xmlFile: File,
    @OneToMany(mappedBy = "formOverride", cascade = [CascadeType.ALL], orphanRemoval = true, fetch = FetchType.EAGER)
    val attachments: MutableList<PropOppPkgFormOvrdAttachment> = mutableListOf(),
) {
    /**
     * adds to the list only: the attachment's formOverride field owns the relation, so it must
     * already be this override.
     */
    fun add(attachment: PropOppPkgFormOvrdAttachment) = attachments.add(attachment)
}
