/*
 * Publishes this package to other modules as the Spring Modulith named interface SysSsl.
 */
package org.pelvizo.research.grants.sys.ssl

import org.springframework.modulith.NamedInterface
import org.springframework.modulith.PackageInfo

@PackageInfo
@NamedInterface("SysSsl")
internal class ModuleMetadata
