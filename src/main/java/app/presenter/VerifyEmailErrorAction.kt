/*
 * Hides loading and shows the possibly null exception on the view.
 */
package app.presenter

internal class VerifyEmailErrorAction(private val owner: VerifyCodePresenter, 
        val exception: Exception?) : () -> Unit {

    override fun invoke() {
        owner.view.hideLoading()
        owner.view.showError(exception)
    }

}
