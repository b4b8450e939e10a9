package org.pelvizo.research.grants.sys.ssl

import org.springframework.boot.ssl.SslBundle

/**
 * looks up SSL bundles stored in the properties of the current environment
 */
interface EnvAwareSslBundleLookupService {
    /**
     * the bundle of the given name, or null when the environment stores none
     */
    fun getBundle(name: String): SslBundle?
}
