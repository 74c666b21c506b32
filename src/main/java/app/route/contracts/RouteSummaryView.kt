/*
 * Declares a summary view that exposes an AbsenceListAdapter.
 */
package app.route.contracts

import app.parent.ui.AbsenceListAdapter

interface RouteSummaryView : BaseView {
    fun getSummary(): AbsenceListAdapter
}
