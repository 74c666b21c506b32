/*
 * Forwards a map dialog's positive and negative buttons to the route monitor presenter and the
 * dialog.
 */
package app.presenter

import app.dialog.MapDialog
import app.model.student.RankedStop

class DialogListener(
    val owner: RouteMonitorPresenter,
    val item: RankedStop?,
    val dialog: MapDialog?,
) : MapDialog.MapDialogListener {
    override fun onPositive() {
        // Throws if item or dialog was constructed null.
        owner.closeMonitorStop(item!!, false)
        dialog!!.dismissAnimated()
    }

    override fun onNegative() {
        dialog!!.dismissing = false
    }
}
