/*
 * Adds the loading dialog under a fixed tag in one committed transaction, for running later as a
 * posted action.
 */
package app.dialog

import androidx.fragment.app.FragmentManager

class ShowLoadingAction(
    private val fragmentManager: FragmentManager,
    private val dialog: LoadingDialog
) : () -> Unit {
    override fun invoke() {
        fragmentManager.beginTransaction().also {
            it.add(dialog, TAG)
            it.commit()
        }
    }

    companion object {
        private const val TAG = "dialog_loading"
    }
}
