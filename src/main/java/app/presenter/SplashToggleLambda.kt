/*
 * Chooses where the splash screen navigates from a flag: true goes to MAP, false goes to ROUTE.
 */
package app.presenter

import com.prinora.school.navigator.SplashNavigatorImpl

class SplashToggleLambda(private val presenter: SplashPresenter) : (Boolean) -> Unit {
    override fun invoke(arg: Boolean) {
        if (arg) {
            presenter.navigateTo(SplashNavigatorImpl.Destination.MAP)
        } else {
            presenter.navigateTo(SplashNavigatorImpl.Destination.ROUTE)
        }
    }
}
