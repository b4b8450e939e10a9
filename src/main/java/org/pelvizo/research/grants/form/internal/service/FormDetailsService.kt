/*
 * Declares form-details lookup by numeric id or by name and version; the controller answers a null
 * result with 404.
 */
package org.pelvizo.research.grants.form.internal.service

import org.pelvizo.research.grants.form.internal.model.FormDetailsModel

interface FormDetailsService {
    fun getFormDetails(id: Int): FormDetailsModel?

    fun getFormDetails(name: String, version: String): FormDetailsModel?
}
