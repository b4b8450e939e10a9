/*
 * Publishes this package to other modules as the Spring Modulith named interface SysWebClient.
 */
package org.pelvizo.research.grants.sys.web.client

import org.springframework.modulith.NamedInterface
import org.springframework.modulith.PackageInfo

@PackageInfo
@NamedInterface("SysWebClient")
internal class ModuleMetadata
