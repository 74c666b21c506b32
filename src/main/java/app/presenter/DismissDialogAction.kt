package app.presenter

/**
 * Marks the dialog as no longer shown.
 */
class DismissDialogAction(private val owner: FingerprintPresenter) : () -> Unit {

    /**
     * Only the view's shown flag is cleared by this action.
     */
    override fun invoke() {
        owner.view.setFingerprintChecked(false)
    }

}
