/*
 * Holds one in-memory flag shared by every caller, because getInstance always returns the single
 * instance the companion creates; a new process starts it at false.
 */
package app.shared.ui.helper

import android.content.Context

/**
 * Whether the security check is due: set when the app went to the background, cleared when a screen comes back.
 */
class SecurityCheckState private constructor() {
    var isCheckPending = false

    companion object {
        private val instance = SecurityCheckState()

        @JvmStatic
        fun getInstance(context: Context): SecurityCheckState = instance
    }
}
