/*
 * Marks this package as the Spring Modulith named interface SysHealth through a package-level
 * metadata class.
 */
package org.pelvizo.research.grants.sys.health

import org.springframework.modulith.NamedInterface
import org.springframework.modulith.PackageInfo

@PackageInfo
@NamedInterface(value = ["SysHealth"])
@Suppress("EmptyClassBlock")
class ModuleMetadata
