/*
 * Publishes this package to other modules as the Spring Modulith named interface SysXml.
 */
package org.pelvizo.research.grants.sys.xml

import org.springframework.modulith.NamedInterface
import org.springframework.modulith.PackageInfo

@PackageInfo
@NamedInterface("SysXml")
internal class ModuleMetadata
