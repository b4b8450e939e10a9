/*
 * Marks this package as the Spring Modulith named interface SysFile through a package-level
 * metadata class.
 */
package org.pelvizo.research.grants.sys.file

import org.springframework.modulith.NamedInterface
import org.springframework.modulith.PackageInfo

@PackageInfo
@NamedInterface(value = ["SysFile"])
@Suppress("EmptyClassBlock")
class ModuleMetadata
