package org.pelvizo.research.grants

import java.io.File
import java.net.Socket
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.test.web.servlet.MockMvc

/**
 * the base of the tests that run the whole service: a test database, the stubs server, and MockMvc
 */
@SpringBootTest(
    properties = [
        "spring.datasource.url=jdbc:postgresql://localhost:5432/grants_test",
        "app.root-dir=target",
    ]
)
@AutoConfigureMockMvc
abstract class GrantsTest {
    @Autowired
    lateinit var mockMvc: MockMvc

    companion object {
        const val BEARER = "Bearer test-token"
        const val APPLICANT_WSDL_COPY = "target/src/main/resources/wsdl/applicantwebservices-v2-0_prod.wsdl"

        init {
            // the service writes its copy of the applicant WSDL here at start; a stale one must not pass for it
            File(APPLICANT_WSDL_COPY).delete()
            startStubs()
        }

        /**
         * starts stubs/GrantsStubs.java on port 8089 unless it is already listening
         */
        private fun startStubs() {
            if (listening()) return
            val java = File(System.getProperty("java.home"), "bin/java").path
            val process = ProcessBuilder(java, "stubs/GrantsStubs.java", "8089").inheritIO().start()
            Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
            repeat(100) {
                if (listening()) return
                Thread.sleep(200)
            }
            error("the stubs server did not start")
        }

        private fun listening() = runCatching { Socket("localhost", 8089).close() }.isSuccess
    }
}
