/*
 * Route list driven by a presenter: it receives an adapter, a title and an empty-state message,
 * and controls the continue button.
 */
package app.route.contracts

import app.parent.ui.BusRouteAdapter

/**
 * The route picker.
 */
interface SelectRouteView : BaseView {
    fun setRoutes(adapter: BusRouteAdapter)
    fun enableContinue()
    fun setTitle(title: String)
    fun hideContinueButton()
    fun showEmptyState(message: String)
    fun showToastById(messageId: Int)
}
