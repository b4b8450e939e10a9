package org.pelvizo.research.grants.sys.ssl.internal.service

import java.security.KeyStore
import java.util.Base64
import org.pelvizo.research.grants.sys.environment.EnvService
import org.pelvizo.research.grants.sys.property.PropertyService
import org.pelvizo.research.grants.sys.ssl.EnvAwareSslBundleLookupService
import org.springframework.boot.ssl.SslBundle
import org.springframework.boot.ssl.SslStoreBundle

/**
 * builds a bundle from a PKCS12 key store held in the file property ssl.<name>.key-store and its password in
 * ssl.<name>.key-store-password, read in the current environment, or the internal one when none is set
 */
class EnvAwareSslBundleLookupServiceImpl(
    private val envService: EnvService,
    private val propertyService: PropertyService,
) : EnvAwareSslBundleLookupService {
    override fun getBundle(name: String): SslBundle? {
        val properties = if (envService.isSet()) propertyService.findAll() else envService.doInInternal { propertyService.findAll() }
        val keyStoreValue = properties.firstOrNull { it.isFile && it.key == "ssl.$name.key-store" }?.value ?: return null
        val password = properties.firstOrNull { it.key == "ssl.$name.key-store-password" }?.value
        val keyStore = KeyStore.getInstance("PKCS12").apply {
            load(Base64.getDecoder().decode(keyStoreValue).inputStream(), password?.toCharArray())
        }
        return SslBundle.of(SslStoreBundle.of(keyStore, password, null))
    }
}
