package org.pelvizo.research.grants.sys.file

object FileUtils {
    private const val MAX_NAME_LENGTH = 255
    private val UNSAFE = Regex("[^A-Za-z0-9._-]+")
    private val RESERVED = Regex("(?i)(con|prn|aux|nul|com\\d|lpt\\d)(\\..*)?")

    /**
     * a file name safe on any file system: only letters, digits, '.', '_' and '-', no leading or trailing dot,
     * no name that Windows reserves, at most 255 characters with the extension (given with its dot)
     */
    fun sanitizeFileName(name: String, extension: String): String {
        var base = name.replace(UNSAFE, "_").trim('.', '_')
        if (base.isEmpty() || RESERVED.matches(base)) base = "_$base"
        return base.take(MAX_NAME_LENGTH - extension.length) + extension
    }
}
