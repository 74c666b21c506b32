/*
 * Matches a numeric code to a MapType by its value, then sets the corresponding map type on the
 * presenter's googleMap, skipping the call when the map is null. A code that matches no MapType
 * throws NoSuchElementException.
 */
package app.presenter

import app.presenter.MainPresenter.MapType

internal class ShowTypeAction(private val type: Int, private val presenter: MapPresenter) : () -> Unit {
    override fun invoke() {
        MapType.values().firstOrNull { type == it.value }?.apply {
            when (this) {
                MapType.STANDARD -> {
                    presenter.googleMap?.setMapType(1)
                }
                MapType.SATELLITE -> {
                    presenter.googleMap?.setMapType(2)
                }
                MapType.HYBRID -> {
                    presenter.googleMap?.setMapType(4)
                }
            }
        } ?: throw NoSuchElementException("Array contains no element matching the predicate.")
    }
}
