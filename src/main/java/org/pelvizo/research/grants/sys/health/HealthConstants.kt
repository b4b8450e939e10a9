package org.pelvizo.research.grants.sys.health

import org.springframework.boot.actuate.health.Status

object HealthConstants {
    /**
     * an outside service is down, but the service itself goes on working
     */
    val DOWN_NON_FATAL = Status("DOWN_NON_FATAL")
}
