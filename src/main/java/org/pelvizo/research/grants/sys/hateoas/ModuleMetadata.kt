/*
 * Marks this package as the Spring Modulith named interface SysHateoas through a package-level
 * metadata class.
 */
package org.pelvizo.research.grants.sys.hateoas

import org.springframework.modulith.NamedInterface
import org.springframework.modulith.PackageInfo

@PackageInfo
@NamedInterface(value = ["SysHateoas"])
@Suppress("EmptyClassBlock")
class ModuleMetadata
