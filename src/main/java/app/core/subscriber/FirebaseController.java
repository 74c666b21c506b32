/*
 * Declares the app's sign-in and Firestore data operations. One-shot reads and writes answer once
 * through a Callback. The listen methods keep a live listener that reports each change until the
 * matching remove or discard method detaches it. In FirebaseControllerImpl, most listen methods
 * keep one listener per kind, so a second call replaces the first. subscribeToMessages instead
 * files message listeners under a subscriber id that unsubscribe later cancels. registerListeners
 * ties sign-in changes to suspending and resuming app events.
 */
package app.core.subscriber;

import app.core.callback.Callback;
import app.core.callback.ErrorCallback;
import app.model.student.BoardMessage;
import app.model.student.NotificationParent;
import app.model.student.NotificationRouteState;
import app.usecase.LocationUpdateUseCase;
import com.google.firebase.Timestamp;
import com.prinora.domain.entity.GeoPoint;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The app's live data and sign-in service: parents' notifications, the route message board, the bus position and
 * timestamp, the route status, the supervisor's position writes and route logs.
 */
public interface FirebaseController {
    /**
     * The outcome arrives as a Boolean through ErrorCallback.onError, not as an error.
     */
    void signInWithEmail(String email, String password, ErrorCallback<Boolean> callback);

    /**
     * onAuthLost runs when the signed-in uid becomes empty.
     */
    void registerListeners(Function0<Unit> onAuthLost);

    void discardAuthStateListener();

    String getCurrentUid();

    void unsubscribe(String subscriberId);

    void listNotifications(String parentId, boolean ascending, Callback<List<NotificationParent>> callback);

    void getFirstMessage(String schoolId, String routeId, Callback<NotificationParent> callback);

    void listenNotifications(String parentId, boolean timeline, ErrorCallback<NotificationParent> callback);

    void listenParentNotifications(String parentId, Function1<NotificationParent, Unit> listener);

    void removeNotificationsListener();

    void listRouteMessages(String schoolId, String routeId, Callback<List<BoardMessage>> callback);

    void listenRouteMessages(String school, String route, Callback<BoardMessage> callback);

    void subscribeToMessages(String subscriberId, String school, String route, Callback<BoardMessage> callback);

    void sendRouteMessage(String schoolId, String routeId, String body, Callback<String> callback);

    void listenBusLocation(String schoolId, String routeId, ErrorCallback<GeoPoint> callback);

    /**
     * Returns true only when a bus listener was active and has now been detached.
     */
    boolean removeBusListener();

    void listenBusTimestamp(String schoolId, String routeId, ErrorCallback<Long> callback);

    /**
     * Shares its listener with listenBusTimestamp, so starting one replaces the other.
     */
    void listenForLocationChanges(String schoolId, String routeId, ErrorCallback<Long> callback);

    void discardLocationListener();

    void listenRouteStatus(String schoolId, String routeId, Callback<NotificationRouteState> callback);

    void removeRouteStatusListener();

    void updateLocation(LocationUpdateUseCase.LocationData data, Callback<Unit> callback);

    void addRouteLog(String schoolId, String routeId, Map<String, Object> data, Callback<String> callback);

    /**
     * Converts epoch milliseconds. For example, 1_500 becomes 1 second and 500_000_000
     * nanoseconds.
     */
    Timestamp toTimestamp(long millis);
}
