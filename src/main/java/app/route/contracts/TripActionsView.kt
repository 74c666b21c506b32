/*
 * Declares trip action controls for showing, hiding, refreshing, enabling, checking, confirming,
 * cancelling and clearing a trip, plus its empty, loading and error states.
 */
package app.route.contracts

interface TripActionsView : BaseView {
    fun showTripActions()

    fun hideTripActions()

    fun refreshTrip()

    fun setTripEnabled(enable: Boolean)

    fun showTripEmpty()

    fun showTripLoading()

    fun showTripError(error: String)

    fun cancelTrip()

    fun clearTrip()

    fun confirmTrip()

    fun setTripChecked(check: Boolean)
}
