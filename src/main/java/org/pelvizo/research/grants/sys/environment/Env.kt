/*
 * Holds a tenant and lane pair as an immutable value compared by content.
 */
package org.pelvizo.research.grants.sys.environment

data class Env(val tenant: String, val lane: String)
