package app.presenter

/**
 * selectedStop must be set. An active stop starts the route. Otherwise the use case result goes to
 * onRouteSelected.
 */
class CheckOnlineStatusAction(private val presenter: MapPresenter) : () -> Unit {
    override operator fun invoke() {
        val stop = presenter.selectedStop!!
        if (stop.isActive) {
            presenter.startRoute()
        } else {
            presenter.getRouteSelectedSchoolLocationUseCase.execute(null, { presenter.onRouteSelected(it) })
        }
    }
}
