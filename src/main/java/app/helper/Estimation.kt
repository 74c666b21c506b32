/*
 * Holds one travel estimate: requestTime plus duration gives the arrival time, and toString shows
 * only whether a polyline exists.
 */
package app.helper

data class Estimation(val requestTime: Long, val duration: Long, val encodedPolyline: String) {
    override fun toString(): String {
        return "Estimation(" +
            "requestTime=$requestTime, " +
            "duration=$duration, " +
            "hasPolyline=${encodedPolyline.isNotEmpty()}" +
            ")"
    }
}
