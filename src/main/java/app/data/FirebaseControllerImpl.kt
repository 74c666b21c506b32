/*
 * Implements FirebaseController over Firebase Auth and the default Firestore instance. One-shot
 * reads and writes attach success and failure listeners that run on backgroundThread and answer
 * once. Listen methods keep a snapshot listener in a field per kind, and most detach the earlier
 * one first. Message listeners can also be filed under a subscriber id in subscriptions. The auth
 * and token listeners from registerListeners store the last uid and token in Marker2 and suspend
 * or resume the EventMarker only on real changes. mapPermissionError does the same for refused
 * writes. Nearly every callback body catches exceptions and only logs them.
 */
package app.data

import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.firestore.GeoPoint as FirestoreGeoPoint
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Transaction
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.exceptions.WolaException

import app.core2.AnalyticsEvents
import app.core.callback.Callback
import app.core.callback.ErrorCallback
import app.counter.EventMarker
import app.counter.Marker2
import app.model.student.BoardMessage
import app.model.student.NotificationParent
import app.model.student.NotificationRouteState
import app.core.subscriber.FirebaseSubscriberId
import app.core.subscriber.FirebaseController
import app.usecase.LocationUpdateUseCase
import app.helper.MementoHelperImpl

import java.security.InvalidParameterException
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.concurrent.Executor

/**
 * tracker receives every log line and caught exception. backgroundThread runs the Task listeners
 * and onAuthStateChanged. sharedPreferencesHelper keeps the last seen uid and token. mementoHelper
 * is suspended or resumed as sign-in changes. The companion functions also read tracker and
 * mementoHelper through their controller argument.
 */
class FirebaseControllerImpl(
    val tracker: AnalyticsEvents,
    val backgroundThread: Executor,
    private val sharedPreferencesHelper: Marker2,
    val mementoHelper: EventMarker

) : FirebaseController {
    private var schoolListener: ListenerRegistration? = null
    /**
     * Holds listenBusLocation's registration. A new listenBusLocation call detaches the old one
     * before storing its own, and removeBusListener clears it.
     */
    private var busListener: ListenerRegistration? = null
    /**
     * Shared by listenBusTimestamp and listenForLocationChanges, so starting either replaces the
     * other's listener. discardLocationListener clears it.
     */
    private var timestampListener: ListenerRegistration? = null
    /**
     * Holds the route document listener from listenRouteStatus. removeRouteStatusListener clears
     * it.
     */
    private var routeListener: ListenerRegistration? = null
    /**
     * Both auth listener instances are kept so discardAuthStateListener can detach exactly the
     * ones registerListeners added.
     */
    private var authStateListener: FirebaseAuth.AuthStateListener? = null
    private var tokenListener: FirebaseAuth.IdTokenListener? = null
    /**
     * Holds the newest-notification listener used by listenNotifications and
     * listenParentNotifications. removeNotificationsListener clears it.
     */
    private var notificationListener: ListenerRegistration? = null
    /**
     * Holds the registration most recently made by listenRouteMessages. subscribeToMessages reads
     * it right after that call to file it under a subscriber id.
     */
    private var messagesListener: ListenerRegistration? = null
    /**
     * All access in this file is synchronized on the map itself.
     */
    private val subscriptions = HashMap<FirebaseSubscriberId, ListenerRegistration>()

    /**
     * Returns at once and reports the outcome later on backgroundThread. Exceptions from the
     * sign-in task never reach the caller: they are caught or turned into false.
     */
    override fun signInWithEmail(email: String, password: String, callback: ErrorCallback<Boolean>) {
        tracker.logSilently(
            "FirebaseController",
            "Attempting firebase sign in for $email"
        )
        val auth = FirebaseAuth.getInstance()
        val task = auth.signInWithEmailAndPassword(email, password)
        // When the task fails, this listener also runs and reading it.result throws, so the catch
        // reports false. The failure listener below reports false too, so callers can receive
        // false more than once.
        task.addOnCompleteListener(backgroundThread) {
            try {
                val authResult = it.result
                // A null user or uid does not compare equal to true, so it counts as a failed
                // sign-in.
                if (it.isSuccessful && authResult?.user?.uid?.isNotEmpty() == true) {
                    tracker.logSilently(
                        "FirebaseController",
                        "sign in success for $email"
                    )
                    // The outcome goes through onError. True is sent only when the task succeeded
                    // and returned a non-empty uid.
                    callback.onError(true)
                } else {
                    // Reached when the task succeeded without a user or with an empty uid. On a
                    // failed task, reading the result throws first and control goes to the catch
                    // below.
                    tracker.logErrorRemote(
                        "FirebaseController",
                        "Error signing in $email ${authResult?.additionalUserInfo} ${authResult?.user}"
                    )
                    callback.onError(false)
                }
            } catch (e: Exception) {
                tracker.trackException(e)
                tracker.logErrorRemote(
                    "FirebaseController",
                    "Could not sign in with email and password"
                )
                callback.onError(false)
            }
        }
        task.addOnFailureListener(backgroundThread) {
            tracker.trackException(it)
            tracker.logErrorRemote(
                "FirebaseController",
                "Could not sign in firebase for user $email"
            )
            callback.onError(false)
        }
    }

    /**
     * Both the lookup and the removal use a new FirebaseSubscriberId built from the string. The
     * lock is the same one subscribeToMessages takes when filing.
     */
    override fun unsubscribe(subscriberId: String) {
        synchronized(subscriptions) {
            // Unknown ids do nothing. The registration is removed from Firestore before its map
            // entry is dropped, and both steps happen under the map's lock.
            subscriptions[FirebaseSubscriberId(subscriberId)]?.apply {
                remove()
                subscriptions.remove(
                    FirebaseSubscriberId(subscriberId)
                )
            }
        }
    }

    /**
     * Returns a new Exception if perm error, or provided error otherwise.
     *
     * @param e        The original exception
     * @param errorMsg The error for the new exception
     * @return An exception with a cleaner message
     */
    private fun mapPermissionError(e: Exception, errorMsg: () -> String): Exception {
        var result: Exception = e
        // Only PERMISSION_DENIED is rewrapped. Any other exception is returned unchanged, and
        // errorMsg is never evaluated for it.
        if (e is FirebaseFirestoreException && e.code == FirebaseFirestoreException.Code.PERMISSION_DENIED) {
            val errorCode: Int
            // Check if we have a valid FirebaseUID still
            val uid = getCurrentUid()
            // Whether a uid is still present decides both the error code and which memento action
            // runs before the error is returned.
            if (uid.isNullOrEmpty()) {
                // We have lost Firebase auth, so memento will need to take care of it
                mementoHelper.suspendEvents()
                // listenRouteMessages uses this same code when a listen error arrives while no uid
                // is signed in.
                errorCode = 10048
            } else {
                // We have a valid Firebase auth, reset the auth state of memento
                val authStateManager = (mementoHelper as MementoHelperImpl).mementoHelper
                // This branch needs mementoHelper to be a MementoHelperImpl, because the line
                // above casts it to reach the inner auth state manager.
                val currentState = authStateManager.stateHolder
                // The monitor of the state object is held while that same object is passed to processAuthFailure.
                synchronized(currentState) {
                    authStateManager.processAuthFailure(currentState)
                }
                // Chosen only when a permission refusal happens while a uid is still present. This
                // keeps it apart from the lost-uid code above.
                errorCode = 10019
            }
            // errorMsg runs only here. Its getCurrentUid call therefore reads the uid after events
            // were suspended or the auth state was processed.
            result = WolaException(errorMsg(), errorCode, false)
        }
        return result
    }

    /**
     * Reads once, with no live listener. Here the timeline filter is fixed to true, while
     * listenNotifications takes it as an argument. ascending only picks the sort order; for
     * example, false puts today's newest notification first.
     */
    override fun listNotifications(
        parentId: String, ascending: Boolean, callback: Callback<List<NotificationParent>>
    ) {
        val direction =
            if (ascending) Query.Direction.ASCENDING else Query.Direction.DESCENDING
        // An equality filter on timeline combined with a range and order on timestamp requires a
        // composite Firestore index.
        val node = getFirestore()
            .collection("parents")
            .document(parentId)
            .collection("notifications")
            .whereEqualTo("timeline", true)
            // Only notifications from the start of today onwards
            .whereGreaterThanOrEqualTo("timestamp", Timestamp(Date().apply {
                // This is local midnight in the device's default time zone. At 15:42 the lower
                // bound becomes 00:00:00 of the same day, so earlier days are excluded.
                hours = 0; minutes = 0; seconds = 0
            }))
            .orderBy("timestamp", direction)
        // get() with no source argument reads from the server when it is reachable and falls back
        // to the local cache otherwise.
        val task = node.get()
        task.addOnSuccessListener(backgroundThread) {
            try {
                // Capacity equals the document count. The list ends one shorter for each document
                // that fails to parse.
                val result = ArrayList<NotificationParent>(it.documents.size)
                for (doc in it) {
                    // A malformed document is tracked and skipped, so one bad entry does not drop
                    // the whole list.
                    try {
                        result.add(NotificationParent.fromDocument(doc))
                    } catch (e: InvalidParameterException) {
                        tracker.trackException(e)
                    }
                }
                // If the callback itself throws, the exception is caught below and only logged.
                // onError is not called in that case.
                callback.onSuccess(result)
            } catch (e: Exception) {
                tracker.logErrorRemote(
                    "FirebaseController",
                    "catchExceptions code 9 for $e"
                )
                tracker.trackException(e)
            }
        }
        // Query failures go to onError unchanged, without the permission mapping that the write
        // paths apply.
        task.addOnFailureListener(backgroundThread) {
            try {
                callback.onError(it)
            } catch (e: Exception) {
                tracker.logErrorRemote(
                    "FirebaseController",
                    "catchExceptions code 10 for $e"
                )
                tracker.trackException(e)
            }
        }
    }

    /**
     * Loads every message of the route in one read, oldest first by created. listenRouteMessages
     * is the live counterpart and follows only the newest message.
     */
    override fun listRouteMessages(
        schoolId: String, routeId: String,callback: Callback<List<BoardMessage>>
    ) {
        val node = getFirestore()
            .collection("schools").document(schoolId).collection("routes").document(routeId)
            .collection("messages")
        val task = node
            .orderBy("created", Query.Direction.ASCENDING).get()
        task.addOnSuccessListener(backgroundThread) {
            try {
                val result = ArrayList<BoardMessage>()
                for (doc in it) {

                    // Uses the same per-document skip as listNotifications.
                    val message = try {
                        BoardMessage.fromDocument(doc)
                    } catch (e: InvalidParameterException) {
                        tracker.trackException(e)
                        null
                    }
                    if (message != null) {
                        result.add(message)
                    }
                }
                callback.onSuccess(result)
            } catch (e: Exception) {
                tracker.logErrorRemote(
                    "FirebaseController",
                    "catchExceptions code 14 for $e"
                )
                tracker.trackException(e)
            }
        }
        task.addOnFailureListener(backgroundThread) {
            // Failures are logged with the collection path and then forwarded unchanged to
            // onError.
            tracker.logErrorRemote(
                "FirebaseController",
                "Failed board messages at ${node.path}"
            )
            callback.onError(it)
        }
    }

    /**
     * Reads only the oldest document in the route's messages, parses it as a NotificationParent
     * and answers once.
     */
    override fun getFirstMessage(
        schoolId: String, routeId: String, callback: Callback<NotificationParent?>
    ) {
        val node = getFirestore()
            .collection("schools").document(schoolId).collection("routes").document(routeId)
            .collection("messages").orderBy("created", Query.Direction.ASCENDING).limit(1)
            .get()
        node.addOnSuccessListener(backgroundThread) {
            try {
                // An empty collection yields null. Unlike the list methods, a document that fails
                // to parse here is reported through onError instead of being skipped.
                if (it.isEmpty) callback.onSuccess(null) else {
                    try {
                        val result = NotificationParent.fromDocument(it.documents[0])
                        callback.onSuccess(result)
                    } catch (e: InvalidParameterException) {
                        tracker.trackException(e)
                        callback.onError(e)
                    }
                }
            } catch (e: Exception) {
                // Reached when a callback itself throws. The exception is only logged, so the
                // caller is told nothing further.
                tracker.logErrorRemote(
                    "FirebaseController",
                    "catchExceptions code 11 for $e"
                )
                tracker.trackException(e)
            }
        }
        node.addOnFailureListener(backgroundThread) {
            try {
                callback.onError(it)
            } catch (e: Exception) {
                tracker.logErrorRemote(
                    "FirebaseController",
                    "catchExceptions code 12 for $e"
                )
                tracker.trackException(e)
            }
        }
    }

    /**
     * Keeps one live listener on the route's positions document, which updateLocation writes. Each
     * confirmed position is delivered through ErrorCallback.onError.
     */
    override fun listenBusLocation(
        schoolId: String, routeId: String, callback: ErrorCallback<GeoPoint>
    ) {
        // Detaching the previous registration first keeps a second call from leaving two listeners
        // that report to different callbacks.
        busListener?.remove()
        val ref = getFirestore().collection("schools").document(schoolId).collection(
            "positions"
        ).document(routeId)
        // No executor is given, so Firestore runs this listener on the main thread.
        busListener = ref.addSnapshotListener { snapshot: DocumentSnapshot?, e: FirebaseFirestoreException? ->
            try {
                // Listen errors are only logged, and the callback is never told about them.
                if (e != null) {
                    tracker.logErrorRemote(
                        "FirebaseController",
                        "listenBusLocation $schoolId route $routeId: $e"
                    )
                } else if (snapshot != null && snapshot.exists()
                    && !snapshot.metadata.hasPendingWrites()
                ) {
                    // Only confirmed snapshots get here. The local echo of a pending write is
                    // skipped, for example this device's own updateLocation before the server
                    // accepts it. The confirmed state then arrives in a later snapshot.
                    val geoPoint =
                        snapshot.get("location", FirestoreGeoPoint::class.java)
                    // Reads the accuracy field that updateLocation writes next to location.
                    val accuracy = snapshot.getDouble("accuracy")
                    // Both location and accuracy must be present. A document missing either one is
                    // dropped without logging.
                    if (geoPoint != null && accuracy != null) {
                        val latitude = geoPoint.latitude
                        val longitude = geoPoint.longitude
                        // Accuracy is narrowed from Double to Float.
                        val value = GeoPoint(latitude, longitude, accuracy.toFloat())
                        // Positions go through onError, the channel this class uses for every
                        // ErrorCallback result.
                        callback.onError(value)
                    }
                }
            } catch (e: Exception) {
                tracker.logErrorRemote(
                    "FirebaseController",
                    "catchExceptions code 6 for $e"
                )
                tracker.trackException(e)
            }
        }
    }

    /**
     * Follows the route's timestamps document, which updateLocation writes in the same transaction
     * as the position. The time is delivered as epoch milliseconds.
     */
    override fun listenBusTimestamp(schoolId: String, routeId: String, callback: ErrorCallback<Long>) {
        // One listener at a time: a new request replaces the previous one instead of adding to it.
        timestampListener?.remove()
        val ref = getFirestore().collection("schools").document(schoolId).collection(
            "timestamps"
        ).document(routeId)
        timestampListener = ref.addSnapshotListener { snapshot: DocumentSnapshot?, e: FirebaseFirestoreException? ->
            try {
                // As in listenBusLocation, errors are logged and the callback is not called.
                if (e != null) {
                    tracker.logErrorRemote(
                        "FirebaseController",
                        "listenBusTimestamp $schoolId route $routeId $e"
                    )
                } else if (snapshot != null && snapshot.exists()
                    && !snapshot.metadata.hasPendingWrites()
                ) {
                    val timestamp = snapshot.getTimestamp("timestamp")
                    if (timestamp != null) {
                        // Whole milliseconds since the epoch, with sub-millisecond nanoseconds
                        // truncated by integer division. For example, seconds 12 and nanoseconds
                        // 345_678_901 give 12_000 + 345 = 12_345.
                        val millis =
                            Date(timestamp.seconds * 1000 + timestamp.nanoseconds / 1000000)
                                .time
                        callback.onError(millis)
                    } else {
                        // A confirmed document with no timestamp field is logged remotely.
                        tracker.logErrorRemote(
                            "FirebaseController",
                            "listenBusTimestamp no timestamp $schoolId route $routeId"
                        )
                    }
                } else {
                    // Reached for an error-free snapshot that is null, missing or still has
                    // pending writes. These cases are only logged silently.
                    tracker.logSilently(
                        "FirebaseController",
                        "Error reading snapshot $snapshot"
                    )
                }
            } catch (e2: Exception) {
                tracker.logErrorRemote(
                    "FirebaseController",
                    "catchExceptions code 7 for $e2"
                )
                tracker.trackException(e2)
            }
        }
    }

    /**
     * Follows the parent's newest notification whose timeline flag equals the argument.
     * listenParentNotifications calls this with true.
     */
    override fun listenNotifications(
        parentId: String, timeline: Boolean, callback: ErrorCallback<NotificationParent>
    ) {
        // Detaching the earlier listener means only the latest callback receives notifications.
        notificationListener?.remove()
        val node = getFirestore()
            .collection("parents")
            .document(parentId)
            .collection("notifications")
            .whereEqualTo("timeline", timeline)
            .orderBy("timestamp", Query.Direction.DESCENDING)
            .limit(1L)
        // No executor is passed, so this listener runs on the main thread, like the other snapshot
        // listeners in this class.
        notificationListener = node.addSnapshotListener { results: QuerySnapshot?, e: FirebaseFirestoreException? ->
            try {
                // Listen errors, null results and unconfirmed snapshots are logged remotely and
                // dropped. The callback is never told about an error here.
                if (e != null || results == null || results.metadata.hasPendingWrites()) {
                    tracker.logErrorRemote(
                        "FirebaseController",
                        "Ignoring snapshots $results, e: $e"
                    )
                } else {
                    // The first snapshot reports the current newest document as ADDED, so the
                    // callback fires once for it as soon as the listener is registered. Because of
                    // limit 1, each newer document then arrives as ADDED, while the one it
                    // displaces comes as REMOVED and is ignored.
                    for (dc in results.documentChanges) {
                        if (dc.type == DocumentChange.Type.ADDED) {
                            try {
                                // A document that fails to parse is tracked and skipped, and the
                                // loop goes on with the next change.
                                val value = NotificationParent.fromDocument(dc.document)
                                callback.onError(value)
                            } catch (ipe: InvalidParameterException) {
                                tracker.trackException(ipe)
                            }
                        }
                        //Changes to old documents are not of interest, so not taking updates into account
                    }
                }
            } catch (e2: Exception) {
                tracker.logErrorRemote(
                    "FirebaseController",
                    "catchExceptions code 8 for $e2"
                )
                tracker.trackException(e2)
            }
        }
    }

    /**
     * The new registration is stored in messagesListener in place of any earlier value.
     * subscribeToMessages reads that field right after calling this.
     */
    override fun listenRouteMessages(school: String, route: String, callback: Callback<BoardMessage>) {
        val node = getFirestore()
            .collection("schools").document(school).collection("routes").document(route)
            .collection("messages")
        // Follows the single newest message by created. The first snapshot reports the current
        // newest message as ADDED, and each later message arrives as ADDED.
        messagesListener = node.orderBy("created", Query.Direction.DESCENDING)
            .limit(1L)
            .addSnapshotListener { results: QuerySnapshot?, e: FirebaseFirestoreException? ->
                try {
                    // Null snapshots and pending-write snapshots are logged without a callback.
                    // Only a real listen error is forwarded.
                    if (e != null || results == null || results.metadata.hasPendingWrites()) {
                        tracker.logErrorRemote(
                            "FirebaseController",
                            "Ignoring snapshots ${node.path} $results, e: $e"
                        )
                        if (e != null) {
                            if (getCurrentUid()?.isNotEmpty() == true) {
                                callback.onError(e)
                            } else {
                                // With no signed-in uid, the listen error is replaced by
                                // WolaException(10048).
                                callback.onError(WolaException(10048))
                            }
                        }
                    } else {
                        for (dc in results.documentChanges) {
                            if (dc.type == DocumentChange.Type.ADDED) {
                                try {
                                    val value = BoardMessage.fromDocument(dc.document)
                                    // Each ADDED change that parses produces one onSuccess call.
                                    callback.onSuccess(value)
                                } catch (ipe: InvalidParameterException) {
                                    tracker.trackException(ipe)
                                }
                            }
                        }
                    }
                } catch (e2: Exception) {
                    tracker.logErrorRemote(
                        "FirebaseController",
                        "catchExceptions code 16 for $e2"
                    )
                    tracker.trackException(e2)
                }
            }
    }

    /**
     * Handles each snapshot of the route document for listenRouteStatus. Unlike the bus listeners,
     * a listen error is tracked and passed to onError. A missing document, or one with pending
     * writes, produces no call at all.
     */
    private fun onRouteStatusChanged(
        callback: Callback<NotificationRouteState>,
        schoolId: String,
        routeId: String,
        snapshot: DocumentSnapshot?,
        e: FirebaseFirestoreException?
    ) {
        try {
            if (e != null) {
                tracker.trackException(e)
                tracker.logErrorRemote(
                    "FirebaseController",
                    "listenRouteStatus ${e.message}"
                )
                callback.onError(e)
            } else if (snapshot != null && snapshot.exists()
                && !snapshot.metadata.hasPendingWrites()
            ) {
                try {
                    // Both fields are required. A missing value throws at !!, is tracked and is
                    // passed to onError. javaObjectType yields java.lang.Boolean rather than the
                    // primitive boolean class.
                    val lastStopVisited = snapshot.get("lastStopVisited", String::class.java)!!
                    val isActive = snapshot.get("isActive", Boolean::class.javaObjectType)!!
                    // Reports the ids given to listenRouteStatus together with the two fields read
                    // above.
                    callback.onSuccess(NotificationRouteState(schoolId, routeId, lastStopVisited, isActive))
                } catch (e2: Exception) {
                    tracker.trackException(e2)
                    callback.onError(e2)
                }
            }
        } catch (e3: Exception) {
            // Reached only when a callback throws. That exception is logged and not passed on.
            tracker.logErrorRemote(
                "FirebaseController",
                "catchExceptions code 13 for $e3"
            )
            tracker.trackException(e3)
        }
    }


    /**
     * Adds a message under a generated document id. On success the caller receives that document's
     * full path, not the message itself.
     */
    override fun sendRouteMessage(
        schoolId: String, routeId: String, body: String, callback: Callback<String>) {
        val colRef = getFirestore()
        .collection("schools")
        .document(schoolId)
        .collection("routes")
        .document(routeId)
        .collection("messages")
        // created is filled in by the server clock, so ordering by created follows server time
        // rather than device time. sender is null when no user is signed in.
        colRef.add( hashMapOf(
            "sender" to getCurrentUid(),
            "body" to body,
            "created" to FieldValue.serverTimestamp()
        ) ).addOnSuccessListener(backgroundThread
    ) { onMessageWritten(callback, colRef, it) }
        .addOnFailureListener(backgroundThread
    ) {
        // Permission failures become a WolaException whose message names the collection path.
        // Other errors pass through unchanged.
        callback.onError(mapPermissionError(it) {
            "Failure adding $body ${colRef.path}\n\n" +
                    "Firebase UID ${getCurrentUid()} tried to write to ${colRef.path} and failed"
        })
    }
    }
    /**
     * Writes the given data to the document within the transaction
     *
     * @param document The document we refer to for the update transaction
     * @param data     The data we want to write to the document in the update transaction
     * @param txn      The existing transaction object
     * @return txn
     */
    private fun setInTransaction(
        document: DocumentReference, data: HashMap<String, Any>, txn: Transaction
    ): Transaction {
        // set replaces the whole document rather than merging into it. The same transaction is
        // returned so calls can be chained.
        txn.set(document, data)
        return txn
    }

    /**
     * Called on backgroundThread when updateLocation's transaction commits. Every successful write
     * resumes events.
     */
    private fun onTransactionCommitted(callback: Callback<Unit>, txn: Transaction) {
        try {
            // Memento events are resumed before the caller is told about success.
            mementoHelper.resumeEvents()
            callback.onSuccess(Unit)
        } catch (e: Exception) {
            // Reached when resumeEvents or the callback throws. The exception is only logged.
            tracker.logErrorRemote(
                "FirebaseController",
                "catchExceptions code 4 for $e"
            )
            tracker.trackException(e)
        }
    }

    /**
     * Called when updateLocation's transaction fails. Events are not touched directly here. For a
     * permission refusal, mapPermissionError either suspends them or resets the auth state,
     * depending on whether a uid remains.
     */
    private fun onLocationWriteFailure(
        callback: Callback<Unit>,
        data: LocationUpdateUseCase.LocationData,
        e: Exception
    ) {
        try {
            // Permission failures become a WolaException that names the school and route. Other
            // errors pass through unchanged.
            callback.onError (mapPermissionError(e) {
                "Firebase UID ${getCurrentUid()} tried to write to " +
                        "school ${data.schoolId} route ${data.routeId} and failed"
            })

        } catch (e2: Exception) {
            tracker.logErrorRemote(
                "FirebaseController",
                "catchExceptions code 5 for $e2"
            )
            tracker.trackException(e2)
        }
    }

    /**
     * Shared by sendRouteMessage and addRouteLog to report where the new document was written.
     */
    private fun onMessageWritten(
        callback: Callback<String>,
        colRef: CollectionReference,
        docRef: DocumentReference
    ) {
        // Returns the full document path, for example schools/s1/routes/r1/messages/abc.
        callback.onSuccess(colRef.path  + "/" + docRef.id)
    }

    /**
     * Used by addRouteLog. Its write failures therefore reach the caller without permission
     * mapping.
     */
    private fun onErrorCallback(
        callback: Callback<String>, throwable: Exception
    ) {
        callback.onError(throwable)
    }

    /**
     * Compares the uid FirebaseAuth now reports with the one stored in Marker2. Stored "" and new
     * "u1": u1 is stored and events resume. Stored "u1" and new "u2": the same happens, with no
     * logout. Stored "u1" and new "": "" is stored, events are suspended and logoutCallback runs.
     */
    private fun onAuthStateChanged(logoutCallback: () -> Unit, auth: FirebaseAuth) {
        // Delegate to a background thread to avoid slowing down UI thread
        backgroundThread.execute {
            try {
                // Rule: Not authenticated = null or zero length
                val newFirebaseUid = auth.currentUser?.uid ?: ""
                val lastFirebaseUid: String = sharedPreferencesHelper.firebaseUid
                // Discard if no changes at all
                if (lastFirebaseUid == newFirebaseUid) {
                    // Skip because state has not changed
                } else if (newFirebaseUid.isNotEmpty()) {
                    tracker.logDebug(
                        "FirebaseController",
                        "Got FirebaseAuth change, new uid is '$newFirebaseUid', changing from '$lastFirebaseUid'"
                    )
                    // Save new ID
                    sharedPreferencesHelper.firebaseUid = newFirebaseUid
                    this.mementoHelper.resumeEvents()
                } else {
                    tracker.logDebug(
                        "FirebaseController",
                        ("Lost firebase auth! Old was '"
                                + lastFirebaseUid
                                + "', calling logout callback")
                    )
                    // The empty uid is stored before events are suspended and the logout callback
                    // runs. A repeated sign-out notification therefore matches the check above and
                    // is ignored.
                    sharedPreferencesHelper.firebaseUid = newFirebaseUid
                    this.mementoHelper.suspendEvents()
                    // logoutCallback is the onAuthLost given to registerListeners. It runs on
                    // backgroundThread, not the main thread.
                    logoutCallback()
                }
            } catch (e: Exception) {
                tracker.logErrorRemote(
                    "FirebaseController",
                    "catchExceptions code 1 for $e"
                )
                tracker.trackException(e)
            }
        }
    }

    /**
     * Runs on the thread FirebaseAuth calls it on. Only the work after getIdToken moves to
     * backgroundThread.
     */
    private fun onIdTokenChanged(auth: FirebaseAuth){
        try {
            val user = auth.currentUser
            // With no user, nothing is stored and the stored token keeps its old value. The
            // sign-out itself is handled by onAuthStateChanged.
            if (user != null) {
                // Passing false returns the cached token unless it has expired.
                val authToken = user.getIdToken(false)
                authToken.addOnCompleteListener(backgroundThread
                ) { tokenTask ->
                    try {
                        // A null result counts as an empty token.
                        val newToken = tokenTask.result?.token ?: ""
                        val lastToken = sharedPreferencesHelper.firebaseToken
                        if (lastToken == newToken) {
                            // Skip because token has not changed
                        } else {
                            // The token is stored before acting on it, so the same token arriving
                            // again is skipped. An empty token suspends memento events and a
                            // non-empty one resumes them.
                            sharedPreferencesHelper.firebaseToken = newToken
                            tracker.logDebug(
                                "FirebaseController",
                                "Firebase auth token changed"
                            )
                            if (newToken.isEmpty()) {
                                mementoHelper.suspendEvents()
                            } else {
                                mementoHelper.resumeEvents()
                            }
                        }
                    } catch (e: Exception) {
                        tracker.logErrorRemote(
                            "FirebaseController",
                            "catchExceptions code 3 for $e"
                        )
                        tracker.trackException(e)
                    }
                }
                // A failed token fetch is only logged as a warning, and the stored token and event
                // state stay as they were. The complete listener above also runs and logs the
                // exception it gets when reading the result.
                authToken.addOnFailureListener(backgroundThread
                ) { e: java.lang.Exception ->
                    tracker.logWarning(
                        "FirebaseController",
                        "Firebase auth token change error $e"
                    )
                }
            } else {
                tracker.logWarning(
                    "FirebaseController",
                    "Firebase auth token changed, but there is no user"
                )
            }
        }catch(e:Exception){
            tracker.logErrorRemote(
                "FirebaseController",
                "catchExceptions code 2 for $e"
            )
            tracker.trackException(e)
        }
    }

    /**
     * FirebaseAuth calls both listeners once right after they are added, reporting the current
     * state. The stored uid and token are therefore checked against it straight away.
     */
    override fun registerListeners(onAuthLost: () -> Unit) {
        val auth = FirebaseAuth.getInstance()
        // Removing earlier listeners first keeps repeated calls from stacking duplicates.
        // Duplicates would repeat every suspend, resume and logout.
        discardAuthStateListener()
        authStateListener = FirebaseAuth.AuthStateListener { onAuthStateChanged(onAuthLost, it) }.also { auth.addAuthStateListener(it) }
        tokenListener = FirebaseAuth.IdTokenListener { onIdTokenChanged(it) }.also { auth.addIdTokenListener(it) }
    }

    /**
     * Does nothing for listeners that were never registered. Nulling the fields makes a second
     * call a no-op as well.
     */
    override fun discardAuthStateListener() {
        val auth = FirebaseAuth.getInstance()
        authStateListener?.let { auth.removeAuthStateListener(it) }
        tokenListener?.let { auth.removeIdTokenListener(it) }
        authStateListener = null
        tokenListener = null
    }

    /**
     * The parent's newest timeline notification, as it arrives.
     */
    override fun listenParentNotifications(parentId: String, listener: (NotificationParent) -> Unit) =
        listenNotifications(parentId, true) { listener(it) }

    override fun removeNotificationsListener() {
        notificationListener?.remove()
        // With the field null, a later listenNotifications has nothing to detach.
        notificationListener = null
    }

    /**
     * Order matters here. First the old subscription under this id is removed. Then
     * listenRouteMessages sets messagesListener, and that registration is filed under the id.
     * Calling twice with the same id leaves only the second listener, while two different ids each
     * keep their own.
     */
    override fun subscribeToMessages(subscriberId: String, school: String, route: String, callback: Callback<BoardMessage>) {
        unsubscribe(subscriberId)
        listenRouteMessages(school, route, callback)
        synchronized(subscriptions) {
            // Nothing is filed when messagesListener is null.
            messagesListener?.let { subscriptions[FirebaseSubscriberId(subscriberId)] = it }
        }
    }

    /**
     * Returns false when no bus listener is active, for example on a second call in a row. True
     * means a listener was detached.
     */
    override fun removeBusListener(): Boolean {
        val listener = busListener ?: return false
        listener.remove()
        busListener = null
        return true
    }

    override fun listenForLocationChanges(schoolId: String, routeId: String, callback: ErrorCallback<Long>) =
        listenBusTimestamp(schoolId, routeId, callback)

    override fun discardLocationListener() {
        timestampListener?.remove()
        timestampListener = null
    }

    override fun listenRouteStatus(schoolId: String, routeId: String, callback: Callback<NotificationRouteState>) {
        removeRouteStatusListener()
        // The previous route status listener was detached above. With no executor given,
        // onRouteStatusChanged runs on the main thread.
        routeListener = getFirestore().collection("schools").document(schoolId).collection("routes").document(routeId)
            .addSnapshotListener { snapshot, e -> onRouteStatusChanged(callback, schoolId, routeId, snapshot, e) }
    }

    override fun removeRouteStatusListener() {
        routeListener?.remove()
        routeListener = null
    }

    /**
     * The supervisor's position becomes its route's bus position and timestamp, written together in one transaction.
     */
    override fun updateLocation(data: LocationUpdateUseCase.LocationData, callback: Callback<Unit>) {
        // The position and timestamp documents in this school both use the route id as their
        // document id.
        val school = getFirestore().collection("schools").document(data.schoolId)
        // Field names match what listenBusLocation reads: location as a Firestore GeoPoint, with
        // accuracy beside it.
        val position = hashMapOf<String, Any>("location" to FirestoreGeoPoint(data.latitude, data.longitude), "accuracy" to data.accuracy)
        // listenBusTimestamp turns this Timestamp back into milliseconds. For example, 12_345 ms
        // becomes 12 seconds and 345_000_000 nanoseconds, and reads back as 12_345.
        val timestamp = hashMapOf<String, Any>("timestamp" to toTimestamp(data.time))
        // The transaction only writes and never reads, so both documents are committed together or
        // neither is. If Firestore retries the transaction, the same maps are written again.
        getFirestore().runTransaction<Transaction> { txn ->
            setInTransaction(school.collection("positions").document(data.routeId), position, txn)
            // The Transaction it returns becomes the task result handed to onTransactionCommitted.
            setInTransaction(school.collection("timestamps").document(data.routeId), timestamp, txn)
        }.addOnSuccessListener(backgroundThread) { onTransactionCommitted(callback, it) }
            .addOnFailureListener(backgroundThread) { onLocationWriteFailure(callback, data, it) }
    }

    /**
     * Appends a log document with a generated id under the route's logs. data is written as given,
     * null values included, and the new path is reported on success.
     */
    override fun addRouteLog(schoolId: String, routeId: String, data: Map<String, Any?>, callback: Callback<String>) {
        val colRef = getFirestore().collection("schools").document(schoolId).collection("routes").document(routeId)
            .collection("logs")
        colRef.add(data).addOnSuccessListener(backgroundThread) { onMessageWritten(callback, colRef, it) }
            .addOnFailureListener(backgroundThread) { onErrorCallback(callback, it) }
    }

    /**
     * For example, 1_500 ms gives a Timestamp of 1 second and 500_000_000 nanoseconds.
     */
    override fun toTimestamp(millis: Long): Timestamp = Timestamp(Date(millis))

    /**
     * Exposes the instance to Java callers as firestore(). Each read of it goes through
     * getFirestore and its settings assignment.
     */
    @get:JvmName("firestore")
    val firestore: FirebaseFirestore
        get() = getFirestore()

    /**
     * Static entry points for Java callers. Each one takes the controller explicitly to reach its
     * tracker, mementoHelper or mapPermissionError.
     */
    companion object {
        @JvmStatic
        fun onSendMessageFailure(callback: Callback<BoardMessage>, controller: FirebaseControllerImpl, message: String,
                                 collection: CollectionReference, e: Exception) {
            // Events are resumed before the error is mapped. If no uid remains, mapPermissionError
            // suspends them again straight after. With a uid they stay resumed while the auth
            // state is processed.
            controller.mementoHelper.resumeEvents()
            callback.onError(controller.mapPermissionError(e) {
                "Failure adding $message ${collection.path}\n\nFirebase UID ${controller.getCurrentUid()} tried to write to ${collection.path} and failed"
            })
        }

        // Handles an empty result and a parse failure the same way getFirstMessage does: the first
        // gives null, the second is tracked and sent to onError.
        @JvmStatic
        fun onFirstParentTimelineSuccess(controller: FirebaseControllerImpl, callback: Callback<NotificationParent?>, result: QuerySnapshot) {
            try {
                callback.onSuccess(if (result.isEmpty) null else NotificationParent.fromDocument(result.documents[0]))
            } catch (e: InvalidParameterException) {
                controller.tracker.trackException(e)
                callback.onError(e)
            }
        }

        @JvmStatic
        fun onParentTimelineFailure(controller: FirebaseControllerImpl, callback: Callback<NotificationParent?>, e: Exception) {
            // Logs a warning and forwards the error unchanged, with no permission mapping.
            controller.tracker.logWarning("FirebaseController", "Parent timeline failed $e")
            callback.onError(e)
        }
    }

    // region Private utilities

    // Default Firestore instance, with default settings applied
    private fun getFirestore(): FirebaseFirestore {
        // getInstance returns the same default instance on every call.
        val result = FirebaseFirestore.getInstance()
        // Settings are rebuilt and assigned on every call. They are always the builder defaults,
        // so each call assigns the same values.
        val settings = FirebaseFirestoreSettings.Builder().build()
        result.firestoreSettings = settings
        return result
    }

    /**
     * Returns null when no user is signed in.
     */
    override fun getCurrentUid(): String? {
        // Reads the current user at call time. An error message built later therefore shows the
        // uid at that moment.
        val auth = FirebaseAuth.getInstance()
        val currentUser = auth.currentUser
        return currentUser?.uid
    }
// endregion
}
