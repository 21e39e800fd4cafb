/* Stand-in for Crashlytics' KeysMap.sanitizeString (p6.e_2.a): trimmed, cut to the limit. */
package p6

object e_2 {
    @JvmStatic
    fun a(limit: Int, value: String?): String? {
        val trimmed = value?.trim() ?: return null
        return if (trimmed.length > limit) trimmed.substring(0, limit) else trimmed
    }
}
