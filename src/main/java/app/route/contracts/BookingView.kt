/*
 * Declares a booking view that exposes a LostItemAdapter, hides booking, and confirms through a
 * callback.
 */
package app.route.contracts

import app.parent.ui.LostItemAdapter

interface BookingView : BaseView {
    fun getBookingState(): LostItemAdapter

    fun hideBooking()

    fun showBookingConfirm(withAction: () -> Unit)
}
