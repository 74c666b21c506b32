package app.resources

import android.content.SharedPreferences

/**
 * Stop ids stored in one column: an empty string gives no ids, otherwise the ids are comma separated.
 */
fun String.parseStopIds(): List<String> = if (isEmpty()) emptyList() else split(",")

/**
 * The list stored as one string with its entries joined by "\u0000" (MarkNotificationSeenUseCase writes it), or null when
 * nothing is stored. The list may be added to.
 */
fun SharedPreferences.getStringList(key: String): MutableList<String>? =
    getString(key, null)?.let { if (it.isEmpty()) mutableListOf() else it.split("\u0000").toMutableList() }

/**
 * The key under which the time of a route's last synchronisation is kept.
 */
fun routeTimestampKey(schoolId: String, routeId: String) = "route_timestamp_${schoolId}_$routeId"
