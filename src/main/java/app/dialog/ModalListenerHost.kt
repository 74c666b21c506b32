/*
 * Lets an activity store and supply action callbacks for ModalDialogFragment, keyed by modal name.
 */
package app.dialog

interface ModalListenerHost {
    fun getListener(modalName: String): ((ModalDialogFragment, modalName: String) -> Unit)?
    fun setListener(modalName: String, listener: ((ModalDialogFragment, modalName: String) -> Unit)?)
}
