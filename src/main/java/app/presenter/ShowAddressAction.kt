package app.presenter

/**
 * This action shows the address screen.
 */
internal class ShowAddressAction(private val owner: MapPresenter) : () -> Unit {

    override fun invoke() {
        // Only navigates; no presenter state is changed here.
        owner.navigator.openLocationSettings()
    }

}
