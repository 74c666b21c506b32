/*
 * Binds a callback to its dialog argument as a no-argument action.
 */
package app.dialog

class ApplyCallbackAction(
        private val callback: (AttendancesDialog) -> Unit,
        private val argument: AttendancesDialog
) : () -> Unit {
    override fun invoke() {
        callback(argument)
    }
}
