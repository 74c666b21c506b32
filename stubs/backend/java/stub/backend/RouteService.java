// Local stand-in for the app's backend (GraphQL over HTTP, the version file and the route service),
// for runs and tests on this machine. This file: the route service part
// (GET /route/v1/driving/<lon,lat;lon,lat;...>?geometries=polyline&overview=full|false).
package stub.backend;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

final class RouteService {

    /** Assumed bus speed used for the duration estimate. */
    static final double BUS_SPEED_KMH = 30.0;

    private RouteService() {
    }

    /**
     * Answers {"code":"Ok","routes":[{"geometry":..,"duration":s,"distance":m}]} for the points in
     * the order given; the geometry is left out when full is false.
     */
    static JSONObject answer(String coordinates, boolean full) {
        List<double[]> points = parse(coordinates);
        double meters = 0;
        for (int i = 1; i < points.size(); i++) {
            // Each leg is a straight great-circle line between consecutive given points, so the
            // distance and the fixed 30 km/h duration ignore roads entirely, while a routing
            // service answering this URL form measures along the road network.
            meters += haversineMeters(points.get(i - 1), points.get(i));
        }
        double seconds = meters / (BUS_SPEED_KMH * 1000.0 / 3600.0);
        JSONObject route = Json.obj(
                "duration", Math.round(seconds * 10) / 10.0,
                "distance", Math.round(meters * 10) / 10.0);
        if (full) {
            Json.set(route, "geometry", encodePolyline(points));
        }
        return Json.obj("code", "Ok", "routes", new JSONArray().put(route));
    }

    /** "lon,lat;lon,lat" to a list of {lat, lon}; throws IllegalArgumentException when malformed. */
    static List<double[]> parse(String coordinates) {
        List<double[]> points = new ArrayList<>();
        for (String pair : coordinates.split(";")) {
            String[] parts = pair.split(",");
            if (parts.length != 2) {
                throw new IllegalArgumentException("Bad coordinate '" + pair + "'");
            }
            double lon = Double.parseDouble(parts[0].trim());
            double lat = Double.parseDouble(parts[1].trim());
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                throw new IllegalArgumentException("Coordinate out of range '" + pair + "'");
            }
            points.add(new double[] {lat, lon});
        }
        return points;
    }

    /** Great-circle distance in meters between two {lat, lon} points. */
    static double haversineMeters(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /** Encoded polyline (precision 5) of {lat, lon} points. */
    static String encodePolyline(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLon = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lon = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lon - lastLon, out);
            lastLat = lat;
            lastLon = lon;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
