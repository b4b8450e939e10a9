/*
 * Converts values between Kotlin properties through a Spring ConversionService. It builds
 * TypeDescriptors by reflection, so annotation-driven converters see the source property's getter,
 * field and setter annotations and the target getter's annotations. A conversion failure is logged
 * and turned into null. An UnsupportedOperationException switches to a descriptor built from the
 * source value's runtime class. The default overload maps any null to the default, while
 * convertVal hands plain values straight to the service.
 */
package org.pelvizo.research.grants.sys.conversion.internal.service

import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty0
import kotlin.reflect.KProperty1
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaMethod
import kotlin.reflect.jvm.javaType
import org.apache.logging.log4j.kotlin.Logging
import org.pelvizo.research.grants.sys.conversion.SafeConversionService
import org.springframework.core.ResolvableType
import org.springframework.core.convert.ConversionFailedException
import org.springframework.core.convert.ConversionService
import org.springframework.core.convert.TypeDescriptor

internal class SafeConversionServiceImpl(private val conversionService: ConversionService) : SafeConversionService, Logging {

    override fun <VL : Any?, TR : Any, VR : Any?> convert(
        sourceProperty: KProperty0<VL?>,
        targetProperty: KProperty1<TR, VR?>
    ): VR? {
        return try {
            val (sourceType, targetType) = sourceProperty.toTypeDescriptors(targetProperty)
            // The getter is invoked reflectively, and the unchecked cast relies on the converter
            // producing the target property's type.
            conversionService.convert(sourceProperty.call(), sourceType, targetType) as VR?
        } catch (e: ConversionFailedException) {
            logger.warn("Failed to convert $sourceProperty to $targetProperty", e)
            // A failed conversion and a converter that returns null both give null here.
            null
        } catch (e: UnsupportedOperationException) {
            logger.warn("Unsupported operation during conversion of $sourceProperty to $targetProperty", e)
            // Kotlin reflection is unavailable here, so describe the source by its runtime class
            val (sourceType, targetType) = sourceProperty.toTypeDescriptorsJavaSupport(targetProperty)
            // This retry sits outside the try, so any exception it throws reaches the caller.
            conversionService.convert(sourceProperty.invoke(), sourceType, targetType) as VR?
        }
    }

    override fun <VL : Any?, TR : Any, VR : Any?> convert(
        sourceProperty: KProperty0<VL?>,
        targetProperty: KProperty1<TR, VR?>,
        default: VR
    ): VR {
        // Any null is replaced by default, whether it comes from a failure or a genuinely null
        // converted value.
        return convert(sourceProperty, targetProperty) ?: default
    }

    override fun <VL : Any?, VR : Any?> convertVal(source: VL, targetClass: Class<VR>, default: VR): VR {
        // Nothing is caught here, so a ConversionFailedException reaches the caller before the
        // default is considered.
        return conversionService.convert(source, targetClass) ?: default
    }

    override fun <VL : Any?, VR : Any?> convertVal(source: VL, targetClass: Class<VR>): VR? {
        return conversionService.convert(source, targetClass)
    }

    /**
     * Only the source side gathers field and setter annotations; the target descriptor carries
     * just its getter annotations.
     */
    private fun <VL : Any?, VR : Any?> KProperty<VL?>.toTypeDescriptors(targetProperty:KProperty<VR?>): Pair<TypeDescriptor, TypeDescriptor> {
        val sourceAnnotations = getter.annotations.toTypedArray()
        val setterAnnotations = if (this is KMutableProperty<*>) {
            this.setter.annotations.toTypedArray()
        } else {
            arrayOf()
        }
        val setterParameterAnnotations = if (this is KMutableProperty<*>) {
            // The setter's single parameter is read via its Java method, giving an empty list when
            // none is resolved.
            this.setter.javaMethod?.parameters?.get(0)?.annotations?.toList() ?: emptyList()
        } else {
            emptyList()
        }
        // This is null for a property without a backing field, such as one with a computed getter.
        val fieldAnnotations = this.javaField?.annotations?.toList() ?: emptyList()

        val sourceType = ResolvableType.forType(this.returnType.javaType)
        val targetAnnotations = targetProperty.getter.annotations.toTypedArray()
        // The order is getter, field, setter, setter parameter, and duplicates are kept.
        val mergedAnnotations = sourceAnnotations + fieldAnnotations + setterAnnotations + setterParameterAnnotations

        val sourceDescriptor = TypeDescriptor(sourceType, null, mergedAnnotations)
        val targetDescriptor = TypeDescriptor(
            ResolvableType.forType(targetProperty.returnType.javaType),
            null,
            targetAnnotations
        )

        return Pair(sourceDescriptor, targetDescriptor)
    }

    private fun <VL : Any?, VR : Any?> KProperty0<VL?>.toTypeDescriptorsJavaSupport(targetProperty: KProperty<VR?>): Pair<TypeDescriptor, TypeDescriptor> {
        // The getter runs a second time, and only the runtime class is used, so a List<String>
        // value is described as its raw class, such as ArrayList.
        val sourceType = ResolvableType.forType(this.invoke()?.javaClass)
        val targetAnnotations = targetProperty.getter.annotations.toTypedArray()

        // No source annotations are available on this path.
        val sourceDescriptor = TypeDescriptor(sourceType, null, emptyArray())
        val targetDescriptor = TypeDescriptor(
            ResolvableType.forType(targetProperty.returnType.javaType),
            null,
            targetAnnotations
        )

        return Pair(sourceDescriptor, targetDescriptor)
    }
}
