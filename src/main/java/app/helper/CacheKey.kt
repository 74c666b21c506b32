/*
 * Wraps a cache key string, and toString and describe render it the same way so log text matches.
 */
package app.helper

internal data class CacheKey(val value: String) {
    override fun toString(): String {
        return describe(value)
    }

    companion object {
        fun describe(cacheKey: String): String {
            return "CacheKey(value=$cacheKey)"
        }
    }
}
