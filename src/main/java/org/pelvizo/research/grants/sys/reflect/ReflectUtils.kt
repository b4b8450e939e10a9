/*
 * Returns the Java package name of a Kotlin class.
 */
package org.pelvizo.research.grants.sys.reflect

import kotlin.reflect.KClass

object ReflectUtils {
    fun getPackageName(kClass: KClass<*>): String = kClass.java.packageName
}
