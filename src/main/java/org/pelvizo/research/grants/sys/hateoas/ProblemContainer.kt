package org.pelvizo.research.grants.sys.hateoas

import org.springframework.hateoas.mediatype.problem.Problem

/**
 * holds the problems found while handling a request
 */
interface ProblemContainer {
    val problems: List<Problem>
}
