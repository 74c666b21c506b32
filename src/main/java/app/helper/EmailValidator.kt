/*
 * Exposes the platform's email-address pattern for matching input text.
 */
package app.helper

import android.util.Patterns
import java.util.regex.Pattern

/**
 * What a valid email address looks like.
 */
object EmailValidator {
    val pattern: Pattern = Patterns.EMAIL_ADDRESS
}
