/*
 * Turns the backend's JSON objects into app models (stops, lost items, schools, route geometries)
 * and builds the coordinate string sent to the route service. Required keys are read with get*,
 * which throws JSONException when a key is absent and so fails the whole parse. Optional keys fall
 * back to "" or null. parseStop reads its times through optLongOrNull, so an absent time stays
 * null instead of becoming 0, and a present one is scaled: a position of 90 becomes 90000.
 */
@file:JvmName("Parsers")

package app.util.extensions

import app.core2.AnalyticsEvents
import app.helper.DataSource
import app.model.student.LostItem
import app.model.student.LostItemId
import app.model.student.Route
import app.model.student.Station
import app.model.student.Stop
import com.prinora.domain.entity.GeoPoint
import org.json.JSONObject

/**
 * A stop of the backend's route object: {id, address, location{latitude, longitude}, position, rank}. Its drop-off
 * (position) and pick-up (rank) times come in seconds and are kept in milliseconds, as the route's own times are.
 */
fun JSONObject.parseStop(routeId: String): Stop = Stop(getString("id"), getJSONObject("location").parseGeoPoint(),
    optString("address", ""), optLongOrNull(this, "position")?.times(1000), optLongOrNull(this, "rank")?.times(1000), routeId)

/**
 * A lost item: {id, name, description, supervisor{user{id, username}}, route{id, name}}.
 */
fun JSONObject.parseLostItem(): LostItem {
    // Both levels are optional. A missing supervisor or user leaves the supervisor id and username
    // as empty strings rather than throwing.
    val supervisor = optJSONObject("supervisor")?.optJSONObject("user")
    val route = optJSONObject("route")
    return LostItem(LostItemId(getString("id")), getString("name"), optString("description", ""),
        supervisor?.optString("id", "") ?: "", supervisor?.optString("username", "") ?: "",
        route?.optString("id", "") ?: "", route?.optString("name", "") ?: "")
}

/**
 * A school with its routes: {id, name, location{latitude, longitude}}.
 */
fun parseSchool(schoolJson: JSONObject, routes: List<Route>): Station =
    Station(schoolJson.getString("id"), schoolJson.getString("name"), schoolJson.getJSONObject("location").parseGeoPoint(), routes)

/**
 * A route geometry, a GeoJSON LineString, as an encoded polyline; null when the route has none.
 */
fun parseGeometry(geometry: JSONObject?, tracker: AnalyticsEvents, dataSource: DataSource): String? {
    // Returns null both for a null geometry and for one without a "coordinates" array, before
    // anything is logged or encoded.
    val coordinates = geometry?.optJSONArray("coordinates") ?: return null
    tracker.logSilently("Parsers", "Encoding a geometry of ${coordinates.length()} points")
    return dataSource.encode(coordinates)
}

/**
 * The number under key, or null when it is missing or JSON null.
 */
fun optLongOrNull(json: JSONObject, key: String): Long? = if (json.isNull(key)) null else json.getLong(key)

/**
 * Orders names alphabetically, ignoring case.
 */
fun compareNames(first: String, second: String): Int = first.compareTo(second, ignoreCase = true)

/**
 * Both coordinates are required doubles, shared by stops and schools. A missing one throws
 * JSONException.
 */
private fun JSONObject.parseGeoPoint() = GeoPoint(getDouble("latitude"), getDouble("longitude"))

/**
 * Points as the route service takes them: "longitude,latitude" pairs joined by ";".
 */
fun routeCoordinates(points: List<GeoPoint>): String = points.joinToString(";") { "${it.longitude},${it.latitude}" }
