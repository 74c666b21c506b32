package app.net

import android.content.Context
import android.content.SharedPreferences
import app.counter.Marker2
import app.di.AppContainer
import app.model.student.Person
import app.model.student.TrackedStopInformation
import app.resources.getStringList
import app.resources.routeTimestampKey
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * Route timestamps live in user_data under routeTimestampKey; a route never synced reads as 0.
 */
class PreferencesStore(private val context: Context) : Marker2 {

    override fun getContext(): Context = context
    private val lock = Any()
    private val seenLock = Any()
    override fun getLock(): Any = seenLock
    //region PUBLIC
    /**
     * SharedPreference (persistentes): Actualiza el timestamp persistente de la última
     * sincronización de la información por ruta.
     */
    override fun setRouteTimestamp(schoolId: String, routeId: String, timestamp: Long) = preferencesEditor("user_data").putLong(routeTimestampKey(schoolId, routeId), timestamp).apply()

    /**
     * SharedPreference (persistente): Id del dispositivo; si falta o no es válido se genera y guarda uno nuevo.
     */
    override fun getDeviceId() : UUID = try{
        // An absent id yields the empty default, which UUID.fromString rejects, so the catch below
        // creates one.
        val deviceId  = getDataPreferences().getString("device_id", "")
        UUID.fromString(deviceId)
    }catch (e: IllegalArgumentException){
        val deviceId = UUID.randomUUID()
        // Written to device_data, the same file read above, so later calls return this id; apply
        // saves asynchronously.
        preferencesEditor("device_data").putString("device_id", "$deviceId").apply()
        deviceId
    }

    override fun getRefreshToken() : String? = getDataPreferences().getString("device_user_refresh_token", null)

    override fun getUserType() : Person.Role? {
        // -1 marks a missing value; when no role has that code the result is null.
        val type = getPreferences("user_data").getInt("user_type", -1)
        return Person.Role.values().find { it.code == type }
    }

    override fun getToken() : String? = getDataPreferences().getString("device_user_token", null)

    override fun setToken(token : String?) {
        // Passing null removes the key, so getToken then returns null.
        preferencesEditor("device_data").putString("device_user_token", token).apply()
    }
    /**
     * SharedPreference (persistente): Devuelve el pushToken
     */
    override fun getPushToken() : String = getDataPreferences().getString("device_user_push_token", "")!!
    /**
     * SharedPreference (persistente): Devuelve las paradas de la ruta ya avisadas.
     */
    override fun getWarnedStops(): MutableSet<String> = getStringSet("route_data", "route_attendance_warned_stops")
    /**
     * SharedPreference (persistente): Devuelve el timestamp persistente de la última
     * sincronización de la información por ruta.
     */
    override fun getRouteTimestamp(schoolId: String, routeId: String): Long = getPreferences("user_data").getLong(routeTimestampKey(schoolId, routeId), 0L)

    /**
     * SharedPreference (persistente): Devuelve la lista de notificaciones marcadas como vistas.
     */
    override fun getSeenNotifications(): MutableList<String> = synchronized(seenLock) {
        // Reads under seenLock; a missing list becomes an empty list that callers may add to.
        getPreferences("user_data").getStringList("user_seen_notifications") ?: mutableListOf()
    }

    override fun getString(key: String): String? = getPreferences("user_data").getString(key, null)

    /**
     * The user's profile goes to user_data and its tokens (kept in address and note) to device_data, where
     * UserSessionStore.loadUser and GraphQLClient read them; the role cached for the screens follows the stored one.
     */
    override fun saveUser(person: Person) {
        preferencesEditor("user_data").putString("user_id", person.id).putString("user_name", person.name)
            .putString("user_email", person.email).putString("user_phone", person.phone)
            .putInt("user_type", person.role?.code ?: -1).apply()
        AppContainer.userFactoryCache = person.role
        preferencesEditor("device_data").putString("device_user_token", person.address)
            .putString("device_user_refresh_token", person.note).apply()
    }

    override fun savePassword(password: String) = preferencesEditor("device_data").putString("device_user_password", password).apply()

    override fun getFirebaseUid(): String = getDataPreferences().getString("device_firebase_uid", "")!!
    override fun setFirebaseUid(uid: String) = preferencesEditor("device_data").putString("device_firebase_uid", uid).apply()
    override fun getFirebaseToken(): String = getDataPreferences().getString("device_firebase_token", "")!!
    override fun setFirebaseToken(token: String) = preferencesEditor("device_data").putString("device_firebase_token", token).apply()

    /**
     * Stores under key the value computed from the current preferences, holding the lock so that two updates
     * of one counter do not lose either.
     */
    override fun modifyLocalValue(preferencesName: String, key: String, newValue: (SharedPreferences) -> Long) = synchronized(lock) {
        getPreferences(preferencesName).let { it.edit().putLong(key, newValue(it)).commit(); Unit }
    }
    //endregion

    //region EDITORES
    /**
     * SharedPreference (persistentes): Retorna un editor para las preferencias.
     */
    private fun preferencesEditor(preferencesName: String): SharedPreferences.Editor = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit()
    override fun getEditor(name: String): SharedPreferences.Editor = preferencesEditor(name)

    override fun getTotalGpsPositionsSent(): Long = getPreferences("tracking_data").getLong("tracking_total_location_positions", 0L)

    override fun getFailedGpsPublications(): Long = getPreferences("tracking_data").getLong("tracking_failed_location_positions", 0L)

    /**
     * How the supervisor used each stop's attendance dialog, kept in tracking_data as a JSON array.
     */
    override fun getTrackedStopInfoList(): List<TrackedStopInformation> {
        val json = JSONArray(getPreferences("tracking_data").getString("tracking_stop_dialogs", "[]"))
        return (0 until json.length()).map { json.getJSONObject(it) }.map {
            TrackedStopInformation(it.getString("stopId"), it.getLong("firstOpenTimestamp"), it.getInt("openCount"),
                it.getLong("totalViewingTime"), if (it.isNull("lastAction")) null else it.getString("lastAction"))
        }
    }

    override fun setTrackedStopInfoList(list: List<TrackedStopInformation>) {
        val json = JSONArray(list.map {
            JSONObject().put("stopId", it.stopId).put("firstOpenTimestamp", it.firstOpenTimestamp).put("openCount", it.openCount)
                .put("totalViewingTime", it.totalViewingTime).put("lastAction", it.lastAction ?: JSONObject.NULL)
        })
        preferencesEditor("tracking_data").putString("tracking_stop_dialogs", json.toString()).apply()
    }
    //endregion

    //region ELIMINAR CACHÉS
    /**
     * SharedPreference: Elimina todas las claves de las preferencias indicadas
     */
    fun clearPreferences(preferencesName: String) {
        with(getPreferences(preferencesName)) {
            val editor = edit()
            // Every key present when read is removed through one editor, applied asynchronously.
            all.keys.toHashSet().forEach {
                editor.remove(it)
            }
            editor.apply()
        }
    }

    /**
     * SharedPreference: Elimina de las preferencias las claves indicadas
     */
    fun deleteValues(preferences: SharedPreferences, list: List<String>) {
        with(preferences.edit()) {
            list.forEach {
                remove(it)
            }
            apply()
        }
    }
    //endregions

    //region PRIVATE
    override fun getPreferences(name: String): SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    private fun getDataPreferences() = getPreferences("device_data")
    /**
     * SharedPreference: Devuelve una copia del conjunto guardado en la clave, o un conjunto vacío.
     */
    override fun getStringSet(preferencesName: String, key: String): MutableSet<String> {
        return try {
            // The set is copied because SharedPreferences forbids modifying the returned instance;
            // a missing key gives an empty set.
            getPreferences(preferencesName).getStringSet(key, null)?.let { HashSet<String>().apply { addAll(it) } } ?: mutableSetOf()
        } catch (e: ClassCastException) {
            // A value of another type under this key also gives an empty set.
            mutableSetOf()
        }
    }

    //endregion
}
