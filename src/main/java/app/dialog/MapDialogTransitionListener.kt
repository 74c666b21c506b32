/*
 * Finishes a MapDialog's animated exit: when the slide-out transition ends, it clears animatedIn,
 * so the following dismiss closes the dialog instead of starting the exit animation again.
 */
package app.dialog

import androidx.transition.Transition

internal class MapDialogTransitionListener(val dialog: MapDialog) : Transition.TransitionListener {

    override fun onTransitionStart(transition: Transition) {}

    override fun onTransitionCancel(transition: Transition) {}

    override fun onTransitionPause(transition: Transition) {}

    override fun onTransitionResume(transition: Transition) {}

    override fun onTransitionEnd(transition: Transition) {
        dialog.run {
            animatedIn = false
            dismiss()
        }
    }
}
