/*
 * Computes the point a given fraction of the way between two coordinates, which BusMarkerManager
 * uses to animate markers. SphericalInterpolator follows the great-circle path. It measures the
 * central angle with the haversine formula and weights the unit vectors of both endpoints with
 * spherical-linear coefficients. It then converts the blended vector back to latitude and
 * longitude in degrees.
 */
package app.helper

import com.google.android.gms.maps.model.LatLng
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

interface LatLngInterpolator {

    fun interpolate(fraction: Float, from: LatLng, to: LatLng): LatLng

    class SphericalInterpolator : LatLngInterpolator {
        override fun interpolate(fraction: Float, from: LatLng, to: LatLng): LatLng {
            val fromLat = Math.toRadians(from.latitude)
            val fromLng = Math.toRadians(from.longitude)
            val toLat = Math.toRadians(to.latitude)
            val toLng = Math.toRadians(to.longitude)
            val cosFromLat = cos(fromLat)
            val cosToLat = cos(toLat)

            // Computes Spherical interpolation coefficients.
            val angle = computeAngleBetween(fromLat, fromLng, toLat, toLng)
            val sinAngle = sin(angle)
            // When the points nearly coincide or are antipodal, sin of the angle is near zero and
            // the division would blow up, so the start point is returned unchanged.
            if (sinAngle < 1E-6) {
                return from
            }
            // Example: fraction 0 gives a = 1 and b = 0, so the result is from; fraction 1 gives a
            // = 0 and b = 1, so the result is to.
            val a: Double = sin((1 - fraction) * angle) / sinAngle
            val b: Double = sin(fraction * angle) / sinAngle

            // Converts from polar to vector and interpolate.
            val x = a * cosFromLat * cos(fromLng) + b * cosToLat * cos(toLng)
            val y = a * cosFromLat * sin(fromLng) + b * cosToLat * sin(toLng)
            val z = a * sin(fromLat) + b * sin(toLat)

            // Converts interpolated vector back to polar.
            val lat = atan2(z, sqrt(x * x + y * y))
            // atan2 keeps the longitude between -180 and 180 degrees, even when the path crosses
            // the antimeridian.
            val lng = atan2(y, x)
            return LatLng(Math.toDegrees(lat), Math.toDegrees(lng))
        }

        private fun computeAngleBetween(fromLat: Double, fromLng: Double, toLat: Double, toLng: Double): Double {
            // Haversine's formula
            val dLat = fromLat - toLat
            val dLng = fromLng - toLng
            return 2 * asin(sqrt(
                    sin(dLat / 2).pow(2.0) +
                            cos(fromLat) * cos(toLat) * sin(dLng / 2).pow(2.0)
            ))
        }
    }
}
