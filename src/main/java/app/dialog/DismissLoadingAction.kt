/*
 * A deferred action that flushes pending fragment transactions, then dismisses the loading dialog
 * if it is attached, logging instead of failing when either step cannot happen.
 */
package app.dialog

import androidx.fragment.app.FragmentManager
import app.core2.AnalyticsEvents

class DismissLoadingAction(
    private val fragmentManager: FragmentManager?,
    private val tracker: AnalyticsEvents,
    private val dialog: LoadingDialog?
) : () -> Unit {
    override fun invoke() {
        fragmentManager?.also {
            try {
                // Flushing first lets a just-committed show transaction attach the dialog, so the
                // isAdded check below sees it.
                it.executePendingTransactions()
            } catch (exc: NullPointerException) {
                tracker.logError(LoadingDialogHelper.DISPLAY_NAME, "executing pending transactions? $exc")
            }
        }
        if (dialog != null && dialog.isAdded) {
            dialog.dismissAllowingStateLoss()
        } else {
            tracker.logSilently(DISPLAY_NAME, "Dialog $dialog wasn't added")
        }
    }

    companion object {
        private const val DISPLAY_NAME = "LoadingDialog"
    }
}
