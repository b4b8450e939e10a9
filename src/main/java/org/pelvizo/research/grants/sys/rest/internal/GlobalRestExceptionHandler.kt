package org.pelvizo.research.grants.sys.rest.internal

import org.apache.logging.log4j.kotlin.Logging
import org.springframework.http.HttpStatus
import org.springframework.http.ProblemDetail
import org.springframework.web.bind.annotation.ExceptionHandler
import org.springframework.web.bind.annotation.RestControllerAdvice
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler

/**
 * answers errors as problem details: an unreadable body and an IllegalArgumentException are 400, any other
 * exception not handled by Spring MVC is 500
 */
@RestControllerAdvice
class GlobalRestExceptionHandler : ResponseEntityExceptionHandler(), Logging {
    @ExceptionHandler(IllegalArgumentException::class)
    fun handleIllegalArgument(e: IllegalArgumentException): ProblemDetail {
        return ProblemDetail.forStatusAndDetail(HttpStatus.BAD_REQUEST, e.message)
    }

    @ExceptionHandler(Exception::class)
    fun handleOther(e: Exception): ProblemDetail {
        logger.error("Unhandled exception", e)
        return ProblemDetail.forStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    }
}
