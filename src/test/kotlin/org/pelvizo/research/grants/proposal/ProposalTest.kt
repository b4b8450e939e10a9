/*
 * Covers the proposal API end to end. Updates must keep the linked opportunity, and deletion
 * answers 204 and then 404. Each proposal keeps one linked opportunity and each opportunity one
 * linked package. The test also covers a package's schema files, type listings by active flag, and
 * refusal of a body missing a required field.
 */
package org.pelvizo.research.grants.proposal

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.pelvizo.research.grants.proposal.internal.entity.RevisionType
import org.pelvizo.research.grants.proposal.internal.repository.RevisionTypeRepository
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.http.HttpMethod

class ProposalTest : ProposalApiTest() {
    @Autowired
    lateinit var revisionTypeRepository: RevisionTypeRepository

    @Test
    fun `proposals are listed, updated without losing their opportunities, and deleted`() {
        val id = proposal()
        val opportunityId = opportunity(id, true)
        // Posting with an existing id updates the proposal. The body names no opportunities, yet
        // the linked one must survive.
        val updated = post("/api/v1/proposals", mapOf("id" to id, "proposalNumber" to "T-1", "title" to "Renamed"))
        assertEquals(opportunityId, updated["linkedOpportunityId"].asLong())
        // Sorted by id descending with size 1, the page holds only the newest proposal, which here
        // is the renamed one.
        val page = get("/api/v1/proposals?sort=id,desc&size=1")["_embedded"]["proposals"]
        assertEquals("Renamed", page[0]["title"].asText())
        call(HttpMethod.DELETE, "/api/v1/proposals/$id", status = 204)
        call(HttpMethod.GET, "/api/v1/proposals/$id", status = 404)
    }

    @Test
    fun `a linked opportunity unmarks the proposal's other linked one`() {
        val id = proposal()
        val first = opportunity(id, true)
        val second = opportunity(id, true)
        // Linking the second opportunity must unlink the first, and the proposal then points at
        // the second.
        assertEquals(false, get("/api/v1/proposals/$id/opportunities/$first")["linked"].asBoolean())
        assertEquals(second, get("/api/v1/proposals/$id")["linkedOpportunityId"].asLong())
    }

    @Test
    fun `an opportunity is stored with its packages, and of its linked packages only the last stays linked`() {
        val id = proposal()
        val opportunity = post(
            "/api/v1/proposals/$id/opportunities?with-packages",
            mapOf(
                "opportunityNumber" to "OPP-2", "title" to "With packages", "linked" to true,
                "packages" to listOf(pkg("A", true), pkg("B", true), pkg("C", true)),
            )
        )
        val packages = get("/api/v1/proposals/$id/opportunities/${opportunity["id"]}/packages")["_embedded"]["packages"]
        // All three packages were sent as linked, but only C, the last in the list, keeps the
        // mark.
        assertEquals(listOf("A" to false, "B" to false, "C" to true), packages.map { it["packageId"].asText() to it["linked"].asBoolean() })
    }

    @Test
    fun `a package stores each schema its schema reaches once and serves it`() {
        val links = get(packagePath())["_links"]["schema-file"]
        // The package's schema reaches these three namespaces. Each is listed once, with the
        // package's own namespace first.
        assertEquals(listOf("urn:test:form", "urn:test:common", "urn:test:attachments"), links.map { it["name"].asText() })
        // links[1] is urn:test:common, and its served text must declare that namespace.
        val schema = String(call(HttpMethod.GET, links[1]["href"].asText()))
        assertTrue("targetNamespace=\"urn:test:common\"" in schema)
    }

    @Test
    fun `types are listed by active`() {
        // The saved type must be the only inactive revision type, so the list holds exactly it.
        revisionTypeRepository.save(RevisionType(100, "Withdrawn", false))
        val inactive = get("/api/v1/revision-types?active=false")["_embedded"]["revisionTypes"]
        assertEquals(listOf("Withdrawn"), inactive.map { it["name"].asText() })
        assertEquals(3, get("/api/v1/submission-types?active=true")["_embedded"]["submissionTypes"].size())
        // Id 100 is not a submission type, even though a revision type with that id was just
        // saved.
        call(HttpMethod.GET, "/api/v1/submission-types/100", status = 404)
    }

    @Test
    fun `a body without a required field is refused`() {
        call(HttpMethod.POST, "/api/v1/proposals", mapOf("title" to "No number"), status = 400)
    }
}
