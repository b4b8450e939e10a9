/*
 * Publishes this package to other modules as the Spring Modulith named interface SysReflect.
 */
package org.pelvizo.research.grants.sys.reflect

import org.springframework.modulith.NamedInterface
import org.springframework.modulith.PackageInfo

@PackageInfo
@NamedInterface("SysReflect")
internal class ModuleMetadata
