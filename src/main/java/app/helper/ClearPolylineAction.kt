/*
 * Removes the estimation polyline from the map and clears its reference.
 */
package app.helper

class ClearPolylineAction(private val owner: BusMarkerManager) : () -> Unit {
    override fun invoke() {
        owner.estimationPolyline?.remove()
        owner.estimationPolyline = null
    }
}
