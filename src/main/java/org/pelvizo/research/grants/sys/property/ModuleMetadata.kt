/*
 * Publishes this package to other modules as the Spring Modulith named interface SysProperty.
 */
package org.pelvizo.research.grants.sys.property

import org.springframework.modulith.NamedInterface
import org.springframework.modulith.PackageInfo

@PackageInfo
@NamedInterface("SysProperty")
internal class ModuleMetadata
