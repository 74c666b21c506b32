package app.presenter

class ToggleAction(val show: Boolean, val presenter: MapPresenter) :
    () -> Unit {
    /**
     * true shows the toggle and false hides it.
     */
    override fun invoke() {
        if (show) {
            presenter.navigator.showToggle()
        } else {
            presenter.navigator.hideToggle()
        }
    }
}
