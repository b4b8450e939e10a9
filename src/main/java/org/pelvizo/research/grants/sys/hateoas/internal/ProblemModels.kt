package org.pelvizo.research.grants.sys.hateoas.internal

import org.pelvizo.research.grants.sys.hateoas.ProblemContainer
import org.pelvizo.research.grants.sys.hateoas.ProblemModel
import org.springframework.hateoas.RepresentationModel
import org.springframework.hateoas.mediatype.problem.Problem

/**
 * a ProblemModel whose content holds problems of its own: they and the given ones are one list
 */
class DelegatingProblemModel<T : RepresentationModel<*>>(
    override var content: T?,
    errors: MutableList<Problem>,
) : RepresentationModel<DelegatingProblemModel<T>>(), ProblemModel<T> {
    override val problems: List<Problem> = (content as ProblemContainer).problems + errors
}

/**
 * a ProblemModel whose content holds no problems
 */
class NonDelegatingProblemModel<T : RepresentationModel<*>>(
    override var content: T?,
    override val problems: MutableList<Problem>,
) : RepresentationModel<NonDelegatingProblemModel<T>>(), ProblemModel<T>
