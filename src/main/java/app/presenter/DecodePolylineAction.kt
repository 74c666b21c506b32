package app.presenter

/**
 * markerHelper must be set, or the !! throws before anything is drawn.
 */
class DecodePolylineAction(private val presenter: MapPresenter,
                           private val encodedPolyline: String) : () -> Unit {
    override operator fun invoke() {
        presenter.markerHelper!!.drawPolyline(encodedPolyline, MapUpdateCallback(presenter))
    }
}
