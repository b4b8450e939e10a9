/*
 * Keeps a current environment per thread in a ThreadLocal. set refuses any Env whose name is not
 * configured, and doInInternal runs a block under the internal Env and then restores the thread's
 * previous state.
 */
package org.pelvizo.research.grants.sys.environment.internal.service

import org.pelvizo.research.grants.sys.environment.Env
import org.pelvizo.research.grants.sys.environment.name

/**
 * keeps the current environment per thread; only the configured environments may be set
 */
class EnvServiceImpl(
    internalTenant: String,
    internalLane: String,
    private val environments: Set<String>,
) : MutableEnvService {
    private val currentEnv = ThreadLocal<Env>()

    override val internal = Env(internalTenant, internalLane)

    override val current: Env?
        get() = currentEnv.get()

    override fun set(env: Env) {
        require(env.name in environments) { "Unknown environment ${env.name}" }
        currentEnv.set(env)
    }

    override fun clear() = currentEnv.remove()

    override fun <T> doInInternal(block: () -> T): T {
        val previous = current
        set(internal)
        try {
            return block()
        } finally {
            // A thread that had no environment is cleared rather than left internal, and any other
            // thread gets its previous Env back.
            if (previous == null) clear() else set(previous)
        }
    }
}
