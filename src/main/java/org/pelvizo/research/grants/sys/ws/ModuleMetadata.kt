/*
 * Publishes this package to other modules as the Spring Modulith named interface SysWs.
 */
package org.pelvizo.research.grants.sys.ws

import org.springframework.modulith.NamedInterface
import org.springframework.modulith.PackageInfo

@PackageInfo
@NamedInterface("SysWs")
internal class ModuleMetadata
