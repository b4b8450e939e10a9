package org.pelvizo.research.grants.sys.environment

/**
 * holds the environment (tenant and lane) of the current request
 */
interface EnvService {
    /**
     * the environment set for the current thread, null when none is set
     */
    val current: Env?

    /**
     * the internal environment, used when none is set
     */
    val internal: Env

    fun isSet(): Boolean = current != null

    /**
     * runs the block with the internal environment set, then restores the environment that was set before
     */
    fun <T> doInInternal(block: () -> T): T
}

/**
 * the name of an environment, which is also its database schema
 */
val Env.name: String
    get() = "${tenant}_${lane}"
