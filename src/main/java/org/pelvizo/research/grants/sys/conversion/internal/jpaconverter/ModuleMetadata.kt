/*
 * Declares this package a Spring Modulith named interface called JpaConverter.
 */
package org.pelvizo.research.grants.sys.conversion.internal.jpaconverter

import org.springframework.modulith.NamedInterface
import org.springframework.modulith.PackageInfo

@PackageInfo
@NamedInterface("JpaConverter")
internal class ModuleMetadata
