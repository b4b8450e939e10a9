/*
 * looks up form overrides and their files only through the full path of proposal, opportunity and
 * package, so an id that belongs under another proposal finds nothing. Every query joins the
 * override to its package and the package to its opportunity, and must match every id given. The
 * file queries return the File entity itself, or empty when any id along the path does not match.
 */
package org.pelvizo.research.grants.proposal.internal.repository

import java.util.Optional
import org.pelvizo.research.grants.proposal.internal.entity.File
import org.pelvizo.research.grants.proposal.internal.entity.PropOppPkgFormOverride
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.data.jpa.repository.Query
import org.springframework.data.repository.query.Param

interface PropOppPkgFormOverrideRepository : JpaRepository<PropOppPkgFormOverride, Long> {

    /**
     * PropOpportunity is joined with an explicit ON because the package holds its opportunity only
     * as an id, with no mapped relation.
     */
    @Query("""
  SELECT f FROM PropOppPkgFormOverride f
  JOIN f.propOppPackage p
  JOIN PropOpportunity o ON p.propOpportunityId = o.id
  WHERE o.proposalId = :proposalId AND p.propOpportunityId = :propOpportunityId AND p.id = :packageId
  """)
    /**
     * all overrides of one package; the list is empty when the package is not under that
     * opportunity and proposal.
     */
    fun findByProposalIdAndPropOpportunityIdAndPropOppPackageId(
        @Param("proposalId") proposalId: Long,
        @Param("propOpportunityId") propOpportunityId: Long,
        @Param("packageId") packageId: Long
    ): List<PropOppPkgFormOverride>

    @Query("""
  SELECT f FROM PropOppPkgFormOverride f
  JOIN f.propOppPackage p
  JOIN PropOpportunity o ON p.propOpportunityId = o.id
  WHERE o.proposalId = :proposalId AND p.propOpportunityId = :propOpportunityId AND p.id = :packageId AND f.id = :id
  """)
    /**
     * one override by id, empty unless it lies under the given package, opportunity and proposal.
     */
    fun findByProposalIdAndPropOpportunityIdAndPropOppPackageIdAndId(
        @Param("proposalId") proposalId: Long,
        @Param("propOpportunityId") propOpportunityId: Long,
        @Param("packageId") packageId: Long,
        @Param("id") id: Long
    ): Optional<PropOppPkgFormOverride>

    @Query("""
  SELECT f FROM PropOppPkgFormOverride f
  JOIN f.propOppPackage p
  JOIN PropOpportunity o ON p.propOpportunityId = o.id
  WHERE o.proposalId = :proposalId AND p.propOpportunityId = :propOpportunityId AND p.id = :packageId
  AND f.name = :name AND f.version = :version
  """)
    /**
     * the override with this name and version in the package, if any; with more than one match,
     * Spring Data throws rather than pick one.
     */
    fun findByProposalIdAndPropOpportunityIdAndPropOppPackageIdAndNameAndVersion(
        @Param("proposalId") proposalId: Long,
        @Param("propOpportunityId") propOpportunityId: Long,
        @Param("packageId") packageId: Long,
        @Param("name") name: String,
        @Param("version") version: String
    ): Optional<PropOppPkgFormOverride>

    @Query("""
  SELECT f.pdfFile FROM PropOppPkgFormOverride f
  JOIN f.propOppPackage p
  JOIN PropOpportunity o ON p.propOpportunityId = o.id
  WHERE o.proposalId = :proposalId AND p.propOpportunityId = :propOpportunityId AND p.id = :packageId
  AND f.id = :formOverrideId AND f.pdfFile.id = :id
  """)
    /**
     * the PDF file of an override, matched on the file id too, so a file id that belongs to
     * another override gives empty.
     */
    fun findPdfFileByProposalIdAndPropOpportunityIdAndPropOppPackageIdAndAndFormOverrideIdAndId(
        @Param("proposalId") proposalId: Long,
        @Param("propOpportunityId") propOpportunityId: Long,
        @Param("packageId") packageId: Long,
        @Param("formOverrideId") formOverrideId: Long,
        @Param("id") id: Long
    ): Optional<File>

    @Query("""
  SELECT f.xmlFile FROM PropOppPkgFormOverride f
  JOIN f.propOppPackage p
  JOIN PropOpportunity o ON p.propOpportunityId = o.id
  WHERE o.proposalId = :proposalId AND p.propOpportunityId = :propOpportunityId AND p.id = :packageId
  AND f.id = :formOverrideId AND f.xmlFile.id = :id
  """)
    /**
     * the XML file of an override, matched on the file id as well, so a file id from another
     * override gives empty.
     */
    fun findXmlFileByProposalIdAndPropOpportunityIdAndPropOppPackageIdAndAndFormOverrideIdAndId(
        @Param("proposalId") proposalId: Long,
        @Param("propOpportunityId") propOpportunityId: Long,
        @Param("packageId") packageId: Long,
        @Param("formOverrideId") formOverrideId: Long,
        @Param("id") id: Long
    ): Optional<File>

    @Query("""
  SELECT a.attachmentFile FROM PropOppPkgFormOvrdAttachment a
  JOIN a.formOverride f
  JOIN f.propOppPackage p
  JOIN PropOpportunity o ON p.propOpportunityId = o.id
  WHERE o.proposalId = :proposalId AND p.propOpportunityId = :propOpportunityId AND p.id = :packageId
  AND f.id = :formOverrideId AND a.id = :attachmentId AND a.attachmentFile.id = :id
  """)
    /**
     * an attachment's file: the attachment must belong to the override and the file to the
     * attachment; any mismatch gives empty.
     */
    fun findAttachmentFileByProposalIdAndPropOpportunityIdAndPropOppPackageIdAndAndFormOverrideIdAndId(
        @Param("proposalId") proposalId: Long,
        @Param("propOpportunityId") propOpportunityId: Long,
        @Param("packageId") packageId: Long,
        @Param("formOverrideId") formOverrideId: Long,
        @Param("attachmentId") attachmentId: Long,
        @Param("id") id: Long
    ): Optional<File>
}
