package org.pelvizo.research.grants.ggintegration.internal.wsdl

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URI

import org.pelvizo.research.grants.sys.ws.WsdlFetcher
import org.springframework.beans.factory.InitializingBean
import org.springframework.beans.factory.annotation.Value
import org.springframework.core.io.InputStreamResource
import org.springframework.core.io.Resource
import org.springframework.http.HttpMethod
import org.springframework.http.RequestEntity
import org.springframework.web.client.RestTemplate

/**
 * Application Web Services fetcher of WSDL
 */
class ApplicationWebServicesWsdlFetcher(
    private val restTemplate: RestTemplate
): WsdlFetcher, InitializingBean {

    /**
     * The relative path to the locally stored Application Web WSDL file
     */
    private val applicationWebWsdlRelativePath = "src/main/resources/wsdl/applicantwebservices-v2-0_prod.wsdl"

    /**
     * The root directory for the application (Spring property)
     */
    @Value("\${app.root-dir:#{null}}")
    private var rootDir: String? = null

    /**
     * The URL of the Application Web Services WSDL (Spring property)
     */
    @Value("\${pelvizo.gg.applicant-wsdl.uri:https://a.storyblok.grants.gov/f/21/x/7e7d318b69/applicantwebservices-v2-0_prod.wsdl}")
    private var wsdlUri: String = ""

    /**
     * Retrieves the Application Web Services WSDL from grants.gov as a Resource
     */
    override fun fetch(): Resource {
        val response = restTemplate.exchange(
            RequestEntity<Resource>(
                HttpMethod.GET,
                URI(wsdlUri)
            ),
            Resource::class.java
        )
        val inputStream = response.body?.inputStream ?: throw IOException()
        return InputStreamResource(inputStream)
    }

    /**
     * Updates the local copy of the WSDL from the fetched version
     */
    override fun afterPropertiesSet() {
        val fullWsdlFilePath = rootDir?.let {
            "${it}/${applicationWebWsdlRelativePath}"
        } ?: applicationWebWsdlRelativePath
        File(fullWsdlFilePath).parentFile.mkdirs()
        val wsdlFile = fetch()
        wsdlFile.inputStream.use { input ->
            FileOutputStream(File(fullWsdlFilePath)).use { output ->
                input.copyTo(output)
            }
        }
    }
}
