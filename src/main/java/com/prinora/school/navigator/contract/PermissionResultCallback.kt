/*
 * A single-method listener, handed to MapNavigator's two permission callback setters.
 */
package com.prinora.school.navigator.contract

/**
 * Told which permission a denied request concerns (null when the answer is for all of them).
 */
interface PermissionResultCallback {
    fun onResult(permission: String?)
}
