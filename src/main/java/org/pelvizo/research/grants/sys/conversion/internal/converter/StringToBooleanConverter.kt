package org.pelvizo.research.grants.sys.conversion.internal.converter

import org.springframework.core.convert.converter.Converter

/**
 * Spring's words for true and false, plus Y and N, in any case; a blank string gives null
 */
class StringToBooleanConverter : Converter<String, Boolean> {
    override fun convert(source: String): Boolean? {
        return when (source.trim().lowercase()) {
            "" -> null
            "true", "on", "yes", "1", "y" -> true
            "false", "off", "no", "0", "n" -> false
            else -> throw IllegalArgumentException("Invalid boolean value '$source'")
        }
    }
}
