/*
 * Receives the stored map type as a Number, records it on the presenter and highlights the
 * matching option; on failure it highlights the last known type again.
 */
package app.presenter

import app.core.callback.Callback

class MapTypeCallback(private val presenter: MainPresenter) : Callback<Number> {

    override fun onSuccess(mapType: Number) {
        presenter.currentMapType = mapType.toInt()
        presenter.showMapType(MainPresenter.MapType.values().first {
            it.value == mapType.toInt() })
    }

    override fun onError(exception: Exception) {
        // Fall back to the current map type
        presenter.showMapType(MainPresenter.MapType.values().first { it.value == presenter.currentMapType })
    }
}
