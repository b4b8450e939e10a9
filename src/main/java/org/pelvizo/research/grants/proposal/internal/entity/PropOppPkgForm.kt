/*
 * a form of a package, with its version, schema link and the mandatory and include flags; the
 * package's join column ties it to its package.
 */
package org.pelvizo.research.grants.proposal.internal.entity

import jakarta.persistence.Entity
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id
import java.net.URL

@Entity
class PropOppPkgForm(
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    val id: Long?,
    val name: String,
    val formVersion: String,
    val schemaLink: URL?,
    val mandatory: Boolean,
    val include: Boolean,
)
