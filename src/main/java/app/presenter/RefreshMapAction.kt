package app.presenter

/**
 * Posts UpdateMapAction through presenter.mainThread instead of running it on the caller's thread.
 */
class RefreshMapAction(private val presenter: MapPresenter) : () -> Unit {
    override operator fun invoke() {
        presenter.mainThread.post(UpdateMapAction(presenter))
    }
}
