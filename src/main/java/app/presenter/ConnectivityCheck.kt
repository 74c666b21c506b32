/*
 * Listens for connectivity: when not connected it dismisses the fingerprint presenter's dialog
 * after 500 ms; when connected it does nothing.
 */
package app.presenter

import app.util.postDelayed

internal class ConnectivityCheck(private val presenter: FingerprintPresenter) : Function1<Boolean, Unit> {
    override fun invoke(connected: Boolean) {
        if (!connected) {
            postDelayed(500L, DismissDialogAction(presenter))
        }
    }
}
