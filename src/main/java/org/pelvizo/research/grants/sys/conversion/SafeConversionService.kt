package org.pelvizo.research.grants.sys.conversion

import kotlin.reflect.KProperty0
import kotlin.reflect.KProperty1

/**
 * converts between property types, giving null (or the default) when a conversion fails
 */
interface SafeConversionService {
    fun <VL : Any?, TR : Any, VR : Any?> convert(sourceProperty: KProperty0<VL?>, targetProperty: KProperty1<TR, VR?>): VR?

    fun <VL : Any?, TR : Any, VR : Any?> convert(sourceProperty: KProperty0<VL?>, targetProperty: KProperty1<TR, VR?>, default: VR): VR

    fun <VL : Any?, VR : Any?> convertVal(source: VL, targetClass: Class<VR>, default: VR): VR

    fun <VL : Any?, VR : Any?> convertVal(source: VL, targetClass: Class<VR>): VR?
}
