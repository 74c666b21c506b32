/*
 * Logs silently that sharing was declined. It takes a Unit argument and has no other effect.
 */
package app.presenter

import app.di.TrackerImpl

class ShareDeniedAction(private val presenter: MapPresenter) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        (presenter.tracker as TrackerImpl).logSilently("MapPresenter", "Parent's don't want to share :-(")
    }
}
