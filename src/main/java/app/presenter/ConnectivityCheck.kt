package app.presenter

import app.util.runDelayed

internal class ConnectivityCheck(private val presenter: FingerprintPresenter) : Function1<Boolean, Unit> {
    override fun invoke(connected: Boolean) {
        // Only a lost connection dismisses the dialog, after a 500 ms delay.
        if (!connected) {
            runDelayed(500L, DismissDialogAction(presenter))
        }
    }
}
