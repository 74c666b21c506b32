/*
 * Queued task that shows the lost-items load failure on the view.
 */
package app.presenter

class ShowLostItemsErrorTask(
    private val presenter: LostItemsPresenter,
    private val exception: Exception
): ()->Unit {
    override fun invoke() {
        presenter.view.showError(exception)
    }
}
