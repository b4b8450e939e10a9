/*
 * Publishes this package to other modules as the Spring Modulith named interface SysService.
 */
package org.pelvizo.research.grants.sys.service

import org.springframework.modulith.NamedInterface
import org.springframework.modulith.PackageInfo

@PackageInfo
@NamedInterface("SysService")
internal class ModuleMetadata
