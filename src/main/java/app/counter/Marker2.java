/*
 * Declares the local key/value store. Typed getters and setters cover specific values.
 * getPreferences, getEditor, getStringSet and getString reach named SharedPreferences files
 * directly. FirebaseControllerImpl keeps the last seen Firebase uid and ID token here. It compares
 * new values against them to tell whether sign-in really changed.
 */
package app.counter;

import android.content.Context;
import android.content.SharedPreferences;
import app.model.student.Person;
import app.model.student.TrackedStopInformation;
import java.util.List;
import java.util.Set;
import kotlin.jvm.functions.Function1;

/**
 * The app's local key/value store (tokens, device id, user, route timestamps, seen notifications,
 * warned stops, tracking counters), kept in SharedPreferences files.
 */
public interface Marker2 extends DeviceIdProvider {
    void setRouteTimestamp(String schoolId, String routeId, long timestamp);

    long getRouteTimestamp(String schoolId, String routeId);

    String getRefreshToken();

    Person.Role getUserType();

    String getToken();

    void setToken(String token);

    String getPushToken();

    Set<String> getWarnedStops();

    List<String> getSeenNotifications();

    Object getLock();

    Context getContext();

    SharedPreferences getPreferences(String name);

    SharedPreferences.Editor getEditor(String name);

    Set<String> getStringSet(String preferencesName, String key);

    String getString(String key);

    void saveUser(Person person);

    void savePassword(String password);

    String getFirebaseUid();

    /**
     * onAuthStateChanged compares new uids against this value. Storing the empty string records
     * that the user is signed out.
     */
    void setFirebaseUid(String uid);

    String getFirebaseToken();

    /**
     * onIdTokenChanged skips any token equal to the one stored here.
     */
    void setFirebaseToken(String token);

    /**
     * The function receives the named SharedPreferences and returns the Long to store under key.
     * This lets the new value be derived from the stored one.
     */
    void modifyLocalValue(String preferencesName, String key, Function1<SharedPreferences, Long> newValue);

    long getTotalGpsPositionsSent();

    long getFailedGpsPublications();

    List<TrackedStopInformation> getTrackedStopInfoList();

    void setTrackedStopInfoList(List<TrackedStopInformation> list);
}
