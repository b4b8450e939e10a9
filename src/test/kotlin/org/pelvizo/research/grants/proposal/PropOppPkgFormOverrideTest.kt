/*
 * Posts form overrides to a fresh package and checks what they serve: the PDF as sent, its XFA
 * form data as XML, and its attachments in order. A second override of the same name and version
 * must replace the first. A PDF without form data must be refused, leaving the old override in
 * place.
 */
package org.pelvizo.research.grants.proposal

import java.io.ByteArrayOutputStream
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm
import org.apache.pdfbox.pdmodel.interactive.form.PDXFAResource
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.springframework.http.HttpMethod

class PropOppPkgFormOverrideTest : ProposalApiTest() {

    /** a PDF whose XFA datasets carry a TestForm with the given title; none: a PDF without form data */
    private fun pdf(title: String?): ByteArray = PDDocument().use { doc ->
        doc.addPage(PDPage())
        if (title != null) {
            // The TestForm element inside xfa:data is the part that the override's XML file is
            // later expected to end with.
            val xdp = """<xdp:xdp xmlns:xdp="http://ns.adobe.com/xdp/"><xfa:datasets xmlns:xfa="http://www.xfa.org/schema/xfa-data/1.0/">
                <xfa:data><tf:TestForm xmlns:tf="urn:test:form"><tf:Title>$title</tf:Title></tf:TestForm></xfa:data></xfa:datasets></xdp:xdp>"""
            val stream = doc.document.createCOSStream()
            stream.createOutputStream().use { it.write(xdp.toByteArray()) }
            // Setting the XFA resource on a new AcroForm gives the PDF its form data. With a null
            // title no AcroForm is added at all.
            doc.documentCatalog.acroForm = PDAcroForm(doc).apply { xfa = PDXFAResource(stream) }
        }
        // The document is saved to memory before use closes it.
        ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
    }

    private fun override(pdf: ByteArray, vararg attachments: String) = mapOf(
        "name" to "TestForm", "formVersion" to "1.0", "active" to true,
        "schemaUrl" to "http://localhost:8089/schemas/TestForm-V1.0.xsd",
        "pdfFile" to mapOf("name" to "form.pdf", "contentType" to "application/pdf", "data" to pdf),
        "formOvrdAttachments" to attachments.map {
            // Each attachment's content is its own key, so the served bodies can be compared with
            // the keys in order.
            mapOf("fileKey" to it, "fileName" to "$it.txt", "attachmentFile" to mapOf("name" to "$it.txt", "contentType" to "text/plain", "data" to it.toByteArray()))
        },
    )

    @Test
    fun `an override serves its PDF, the form data of that PDF as its XML, and its attachments`() {
        val pdf = pdf("First")
        val links = post("${packagePath()}/form-overrides", override(pdf, "one", "two"))["_links"]
        // The PDF must come back byte for byte.
        assertArrayEquals(pdf, call(HttpMethod.GET, links["pdf-file"]["href"].asText()))
        val xml = String(call(HttpMethod.GET, links["xml-file"]["href"].asText()))
        // The XML must end with the TestForm element, whatever precedes it. On failure the whole
        // XML is shown.
        assertTrue(Regex("<tf:TestForm xmlns:tf=\"urn:test:form\"><tf:Title>First</tf:Title></tf:TestForm>$") in xml, xml)
        val attachments = links["attachment-file"].map { String(call(HttpMethod.GET, it["href"].asText())) }
        assertEquals(listOf("one", "two"), attachments)
    }

    @Test
    fun `an override replaces the one of the same name and version`() {
        val path = "${packagePath()}/form-overrides"
        val first = post(path, override(pdf("First")))["id"].asLong()
        val second = post(path, override(pdf("Second")))["id"].asLong()
        val overrides = get(path)["_embedded"]["formOverrides"]
        // Only the second id is listed, so posting the same name and version replaced the first
        // override instead of adding one.
        assertEquals(listOf(second), overrides.map { it["id"].asLong() })
        call(HttpMethod.GET, "$path/$first", status = 404)
    }

    @Test
    fun `a PDF without form data is refused and the override it would replace stays`() {
        val path = "${packagePath()}/form-overrides"
        val id = post(path, override(pdf("First")))["id"].asLong()
        // The refused post must leave the earlier override readable. The get below fails the test
        // unless it answers 200.
        call(HttpMethod.POST, path, override(pdf(null)), status = 400)
        get("$path/$id")
    }
}
