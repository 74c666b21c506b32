/*
 * Declares a trip detail view that exposes a MessageBoardAdapter, with close, refresh and loading
 * states.
 */
package app.route.contracts

import app.parent.ui.MessageBoardAdapter

interface TripDetailView : BaseView {
    fun getTripDetailState(): MessageBoardAdapter

    fun closeTripDetail()

    fun refreshTripDetail()

    fun showTripDetailLoading()

    fun hideTripDetailLoading()
}
