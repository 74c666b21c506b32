/*
 * Returns the lowercase hex MD5 of the text, or an empty string after reporting the failure if MD5
 * is unavailable.
 */
package app.net

import app.core2.AnalyticsEvents
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class Md5Hasher(private val tracker: AnalyticsEvents) {
    fun hash(text: String): String = try {
        val digest = MessageDigest.getInstance("MD5")
        digest.update(text.toByteArray())
        val messageDigest = digest.digest()
        StringBuilder().apply {
            messageDigest.forEach {
                // Masking turns a negative byte such as -1 into 255, "ff"; padding turns 10 into
                // "0a", so every byte gives two digits.
                var h = Integer.toHexString(0xFF and it.toInt())
                while (h.length < 2) h = "0$h"
                append(h)
            }
        }.toString()
    } catch (e: NoSuchAlgorithmException) {
        tracker.trackException(e)
        ""
    }
}
