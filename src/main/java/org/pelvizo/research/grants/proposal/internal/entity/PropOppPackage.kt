/*
 * maps a package of an opportunity, owning its assistance listings, forms and schemas as cascaded,
 * eagerly fetched child collections, and its submission options as a one-to-one. Listings and
 * forms are joined by a prop_opp_package_id column on their own tables, while schemas point back
 * through their own package field. With orphan removal, dropping an item from a list deletes its
 * row. Each collection is loaded with one subselect for all packages read together, not one query
 * per package. The opportunity is held only as an id.
 */
package org.pelvizo.research.grants.proposal.internal.entity

import jakarta.persistence.CascadeType
import jakarta.persistence.Entity
import jakarta.persistence.FetchType
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id
import jakarta.persistence.JoinColumn
import jakarta.persistence.OneToMany
import jakarta.persistence.OneToOne
import java.net.URL
import java.time.LocalDate
import org.hibernate.annotations.Fetch
import org.hibernate.annotations.FetchMode

@Entity
data class PropOppPackage(
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    val id: Long?,
    val packageId: String,
    val competitionId: String?,
    val competitionTitle: String?,
    val electronicSubmission: Boolean,
    val openingDate: LocalDate?,
    val closingDate: LocalDate?,
    val provider: String?,
    val schemaUrl: URL,
    val instructionsUrl: URL?,
    val linked: Boolean,
    val propOpportunityId: Long,
    // the collections are constructor parameters so that copy() keeps them: saving a copy without them would delete them
    @OneToMany(cascade = [CascadeType.ALL], orphanRemoval = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    @JoinColumn(name = "prop_opp_package_id", nullable = false)
    val assistanceListings: MutableList<PropOppPkgAssistanceListing> = mutableListOf(),
    @OneToMany(cascade = [CascadeType.ALL], orphanRemoval = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    @JoinColumn(name = "prop_opp_package_id", nullable = false)
    val forms: MutableList<PropOppPkgForm> = mutableListOf(),
    @OneToMany(mappedBy = "package", cascade = [CascadeType.ALL], orphanRemoval = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    val schemas: MutableList<PropOppPkgSchema> = mutableListOf(),
    // a trigger deletes the options that the package lets go of
    @OneToOne(cascade = [CascadeType.PERSIST, CascadeType.MERGE])
    var submissionOptions: PropOppPkgSubmissionOptions? = null,
) {
    /**
     * listings and forms need no back reference, because the package side owns their join column.
     */
    fun addAllAssistanceListings(listings: List<PropOppPkgAssistanceListing>) = assistanceListings.addAll(listings)

    fun addAllForms(forms: List<PropOppPkgForm>) = this.forms.addAll(forms)

    /**
     * sets each schema's package before adding it: that field owns the relation, so a schema added
     * without it would be saved with no package.
     */
    fun addAllSchemas(schemas: List<PropOppPkgSchema>) {
        schemas.forEach { it.`package` = this }
        this.schemas.addAll(schemas)
    }
}
