/*
 * Shows one loading dialog at a time, reusing the dialog still reachable through a weak reference
 * and posting the show as a deferred action.
 */
package app.dialog

import androidx.fragment.app.FragmentManager
import app.core2.AnalyticsEvents
import app.util.postAction
import java.lang.ref.WeakReference

class LoadingDialogHelper {

    var dialogRef = WeakReference<LoadingDialog>(null)

    fun show(fragmentManager: FragmentManager, tracker: AnalyticsEvents, onCancelCallback: (() -> Unit)?) {
        val loadingDialog = dialogRef.get()?.also {
            tracker.logSilently(DISPLAY_NAME, "Reusing dialog")
        } ?: LoadingDialog().apply {
            this.onCancelCallback = onCancelCallback
            dialogRef = WeakReference(this)
        }
        if (!loadingDialog.isAdded) {
            postAction(ShowLoadingAction(fragmentManager, loadingDialog))
        } else {
            tracker.logSilently(DISPLAY_NAME, "Fragment already added")
        }
    }

    companion object {
        const val DISPLAY_NAME = "LoadingDialog"
    }
}
