/*
 * Adds to BaseView the fingerprint setting and the setter for its checked state.
 */
package app.route.contracts

/**
 * Offers fingerprint sign-in after a password succeeded.
 */
interface FingerprintView : BaseView {
    fun showFingerprintSetting()
    fun setFingerprintChecked(isChecked: Boolean)
}
