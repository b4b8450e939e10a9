/*
 * Pairs a HATEOAS representation model with a list of Problem errors, exposed through the
 * ProblemContainer contract. The factory of checks the content's runtime type. Content that itself
 * implements ProblemContainer gets a DelegatingProblemModel, and any other content gets a
 * NonDelegatingProblemModel. Both receive the same errors list.
 */
package org.pelvizo.research.grants.sys.hateoas

import org.pelvizo.research.grants.sys.hateoas.internal.DelegatingProblemModel
import org.pelvizo.research.grants.sys.hateoas.internal.NonDelegatingProblemModel
import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.mediatype.problem.Problem

interface ProblemModel<T : RepresentationModel<*>> : ProblemContainer {
    var content: T?

    companion object {
        // Kotlin evaluates the default errors argument on each call, so callers that omit it never
        // share one list.
        fun <T : RepresentationModel<*>> of(content: T, errors: MutableList<Problem> = mutableListOf()): ProblemModel<T> {
            return if (content is ProblemContainer) {
                DelegatingProblemModel(content, errors)
            } else {
                NonDelegatingProblemModel(content, errors)
            }
        }
    }
}
