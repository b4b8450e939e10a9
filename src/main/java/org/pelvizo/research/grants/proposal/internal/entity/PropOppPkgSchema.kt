/*
 * a schema file of a package, kept with the URL it came from; the file is persisted or merged
 * along with the schema.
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
class PropOppPkgSchema(
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    val id: Long?,
    val schemaUrl: String,
    @OneToOne(fetch = FetchType.LAZY, cascade = [CascadeType.PERSIST, CascadeType.MERGE])
    val schemaFile: File,
) {
    /**
     * owner side of the package's schemas list; PropOppPackage.addAllSchemas sets it.
     */
    @ManyToOne
    var `package`: PropOppPackage? = null
}
