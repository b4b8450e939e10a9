package org.pelvizo.research.grants.ggintegration

/**
 * a form of grants.gov's form search; flags are "Y" or "N"
 */
data class GgForm(
    val id: String,
    val name: String,
    val version: String,
    val agency: String?,
    val description: String?,
    val effectiveDate: String?,
    val expirationDate: String?,
    val ombNumber: String?,
    val showSigningCert: String?,
    val acceptWorkspace: Int?,
    val contourFormID: String?,
    val existsPDF: String,
    val existsSchema: String,
    val existsInstructions: String,
    val parsePDF: String?,
    val dueDateFrequencyCode: String?,
)
