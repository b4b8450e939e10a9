/*
 * sends requests for the root path on to the proposals list with a redirect.
 */
package org.pelvizo.research.grants.sys.authintegration.internal.controller

import org.springframework.stereotype.Controller
import org.springframework.web.bind.annotation.GetMapping

@Controller
class RedirectController {
    @GetMapping("/")
    fun redirect() = "redirect:/api/v1/proposals"
}
