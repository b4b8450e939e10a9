package org.pelvizo.research.grants.sys.environment.internal.service

import org.pelvizo.research.grants.sys.environment.Env
import org.pelvizo.research.grants.sys.environment.EnvService

/**
 * an EnvService whose current environment can be set and cleared
 */
interface MutableEnvService : EnvService {
    /**
     * sets the current environment, refusing one that is not configured
     */
    fun set(env: Env)

    fun clear()
}
