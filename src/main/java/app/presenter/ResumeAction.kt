/*
 * Action that opens the app's settings screen through the map presenter's navigator.
 */
package app.presenter

internal class ResumeAction(private val mapPresenter: MapPresenter) : () -> Unit {
    override fun invoke() {
        mapPresenter.navigator.openAppSettings()
    }
}
