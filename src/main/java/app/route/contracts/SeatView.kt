/*
 * Declares a seat view with selection by an Int, refresh, error and loading states.
 */
package app.route.contracts

interface SeatView : BaseView {
    fun selectSeat(distance: Int)

    fun refreshSeats()

    fun showSeatError(message: String)

    fun showSeatLoading()

    fun hideSeatLoading()
}
