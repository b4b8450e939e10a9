/*
 * Spring Data JPA repository for PropOppPackage rows. Each custom JPQL query joins PropOpportunity
 * and filters on its proposalId, so a package or opportunity id only matches when that opportunity
 * belongs to the given proposal.
 */
package org.pelvizo.research.grants.proposal.internal.repository

import java.util.Optional
import org.pelvizo.research.grants.proposal.internal.entity.File
import org.pelvizo.research.grants.proposal.internal.entity.PropOppPackage
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.data.jpa.repository.Query
import org.springframework.data.repository.query.Param

interface PropOppPackageRepository : JpaRepository<PropOppPackage, Long> {

    @Query("""
  SELECT p FROM PropOppPackage p
  JOIN PropOpportunity o ON p.propOpportunityId = o.id
  WHERE o.proposalId = :proposalId AND p.propOpportunityId = :propOpportunityId
  """)
    fun findByProposalIdAndPropOpportunityId(@Param("proposalId") proposalId: Long, @Param("propOpportunityId") propOpportunityId: Long): List<PropOppPackage>

    @Query("""
  SELECT p FROM PropOppPackage p
  JOIN PropOpportunity o ON p.propOpportunityId = o.id
  WHERE o.proposalId = :proposalId AND p.propOpportunityId = :propOpportunityId AND p.id = :id
  """)
    fun findByProposalIdAndPropOpportunityIdAndId(@Param("proposalId") proposalId: Long, @Param("propOpportunityId") propOpportunityId: Long, @Param("id") id: Long): Optional<PropOppPackage>

    /**
     * Returns the package flagged linked for this opportunity. As a single-result Optional query,
     * Spring Data raises an error if more than one row matches, which is why the service unlinks
     * the old package before it saves a new linked one.
     */
    @Query("""
  SELECT p FROM PropOppPackage p
  JOIN PropOpportunity o ON p.propOpportunityId = o.id
  WHERE o.proposalId = :proposalId AND p.propOpportunityId = :propOpportunityId AND p.linked = true
  """)
    fun findSingleByProposalIdAndLinkedTrue(@Param("proposalId") proposalId: Long, @Param("propOpportunityId") propOpportunityId: Long): Optional<PropOppPackage>


    /**
     * Reaches the stored schema file through the chain schema to package to opportunity. The
     * Optional is empty unless the file, schema, package, opportunity and proposal ids all belong
     * to the same chain.
     */
    @Query(
        """
  SELECT s.schemaFile FROM PropOppPkgSchema s
  JOIN s.package p
  JOIN PropOpportunity o ON p.propOpportunityId = o.id
  WHERE o.proposalId = :proposalId AND p.propOpportunityId = :propOpportunityId AND p.id = :packageId and s.id = :schemaId and s.schemaFile.id = :id
  """
    )
    fun findSchemaFileByProposalIdAndPropOpportunityIdAndPropOppPackageIdAndAndSchemaIdAndId(
        @Param("proposalId") proposalId: Long,
        @Param("propOpportunityId") propOpportunityId: Long,
        @Param("packageId") packageId: Long,
        @Param("schemaId") schemaId: Long,
        @Param("id") id: Long
    ): Optional<File>
}
