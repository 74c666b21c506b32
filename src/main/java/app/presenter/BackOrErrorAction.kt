/*
 * Hides the loading indicator, then either leaves the screen or shows the generic error message,
 * depending on showBack.
 */
package app.presenter

import com.prinora.school.R

internal class BackOrErrorAction(private val owner: AddNamePresenter, 
        val showBack: Boolean) : () -> Unit {
    
    override fun invoke() {
        owner.view.hideLoading()
        if (showBack) {
            // The elvis branch presses back when parentNavigator is null.
            owner.parentNavigator?.openRouteFragment(true, true) ?:
                    owner.navigator.onBackPressed()
        } else {
            owner.view.showMessage(owner.getString(R.string.error_generic))
        }
    }

}
