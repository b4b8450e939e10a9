/*
 * Marks this package as the Spring Modulith named interface SysHttp through a package-level
 * metadata class.
 */
package org.pelvizo.research.grants.sys.http

import org.springframework.modulith.NamedInterface
import org.springframework.modulith.PackageInfo

@PackageInfo
@NamedInterface(value = ["SysHttp"])
@Suppress("EmptyClassBlock")
class ModuleMetadata
