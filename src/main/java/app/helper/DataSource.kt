/*
 * Turns point lists into polyline text, writing each point as its difference from the previous
 * one.
 */
package app.helper

import org.json.JSONArray

/**
 * Turns route geometries into encoded polylines (the precision-5 encoding that maps and the route service use).
 */
class DataSource {

    /**
     * Encodes GeoJSON coordinates, [longitude, latitude] pairs, in their order.
     */
    fun encode(coordinates: JSONArray): String {
        val result = StringBuilder()
        var lastLat = 0L
        var lastLng = 0L
        for (i in 0 until coordinates.length()) {
            val point = coordinates.getJSONArray(i)
            // Rounds to five decimals, so latitude 52.229676 becomes 5222968.
            val lat = Math.round(point.getDouble(1) * 1e5)
            val lng = Math.round(point.getDouble(0) * 1e5)
            encodeValue(lat - lastLat, result)
            encodeValue(lng - lastLng, result)
            lastLat = lat
            lastLng = lng
        }
        return result.toString()
    }

    private fun encodeValue(value: Long, result: StringBuilder) {
        // Moves the sign into the lowest bit: -1 becomes 1 and 1 becomes 2, so small magnitudes
        // stay short.
        var rest = if (value < 0) (value shl 1).inv() else value shl 1
        while (rest >= 0x20) {
            // Writes five bits per character, low bits first; 0x20 marks that more follow, and
            // adding 63 keeps each character printable.
            result.append(((0x20 or (rest and 0x1f).toInt()) + 63).toChar())
            rest = rest shr 5
        }
        result.append((rest + 63).toInt().toChar())
    }
}
