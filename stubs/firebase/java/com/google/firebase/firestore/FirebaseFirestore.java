// Local stand-in for Cloud Firestore (Firebase): keeps all data in memory in the app's process,
// written for runs and tests on this machine. No network, no persistence, no security rules.
//
// What the app's callers need (and so all that this package provides):
//   FirebaseFirestore: getInstance(), get/setFirestoreSettings, collection(path), document(path),
//       runTransaction(Transaction.Function) -> Task<T>; test hook clearAllForTest()
//   FirebaseFirestoreSettings + .Builder(): build()
//   Query: whereEqualTo, whereGreaterThanOrEqualTo (String or FieldPath), whereGreaterThan,
//       whereLessThan, whereLessThanOrEqualTo, orderBy(field[, Direction]), limit(n), get(),
//       addSnapshotListener(EventListener<QuerySnapshot>); enum Query.Direction
//   CollectionReference (a Query): getId, getPath, getParent, document(), document(path), add(data)
//   DocumentReference: getId, getPath, getParent, collection(path), get(), set(data[, SetOptions]),
//       update(map | field, value, ...), delete(), addSnapshotListener(EventListener<DocumentSnapshot>)
//   DocumentSnapshot / QueryDocumentSnapshot: exists, getId, getReference, getData, get(field),
//       get(field, Class), contains, getString/getLong/getDouble/getBoolean/getTimestamp/getDate/
//       getGeoPoint, getMetadata
//   QuerySnapshot: getDocuments, getDocumentChanges, isEmpty, size, iterator, getMetadata, getQuery
//   DocumentChange (+ Type ADDED/MODIFIED/REMOVED): getType, getDocument, getOldIndex, getNewIndex
//   SnapshotMetadata: hasPendingWrites, isFromCache
//   ListenerRegistration.remove(); EventListener<T>.onEvent(value, error)
//   Transaction (+ Transaction.Function<T>.apply): get, set, update, delete
//   FieldValue.serverTimestamp()/delete(); FieldPath.of(...); SetOptions.merge(); GeoPoint;
//   FirebaseFirestoreException (+ Code) with getCode()
//
// Behaviour: one store per process shared by every instance. Writes apply at once; their Tasks,
// get() results and snapshot-listener events are delivered on the Android main thread (posted to
// the main Looper), so Robolectric tests receive them by idling the main looper.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private volatile FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore() {
    }

    @NonNull
    public static FirebaseFirestore getInstance() {
        // Needs no initialised FirebaseApp, unlike the Firestore SDK, whose getInstance() throws
        // IllegalStateException without a default app.
        return INSTANCE;
    }

    /** Test hook: forgets every document and drops every snapshot listener (without events). */
    public static void clearAllForTest() {
        MemoryStore.clear();
        INSTANCE.settings = new FirebaseFirestoreSettings.Builder().build();
    }

    @NonNull
    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    public void setFirestoreSettings(@NonNull FirebaseFirestoreSettings settings) {
        if (settings == null) {
            throw new NullPointerException("settings must not be null");
        }
        // Settings are accepted at any time; the Firestore SDK throws IllegalStateException once
        // the instance has been used.
        this.settings = settings;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        List<String> segments = MemoryStore.splitPath(collectionPath);
        if (segments.size() % 2 != 1) {
            throw new IllegalArgumentException("Invalid collection path '" + collectionPath
                    + "': a collection path has an odd number of segments");
        }
        return new CollectionReference(this, MemoryStore.joinPath(segments));
    }

    @NonNull
    public DocumentReference document(@NonNull String documentPath) {
        List<String> segments = MemoryStore.splitPath(documentPath);
        if (segments.size() % 2 != 0) {
            throw new IllegalArgumentException("Invalid document path '" + documentPath
                    + "': a document path has an even number of segments");
        }
        return new DocumentReference(this, MemoryStore.joinPath(segments));
    }

    /**
     * Runs the function against the store while holding the store lock, so no other write can
     * interleave. Its writes are applied together at the end, then listeners are notified. The
     * function runs on the calling thread; the returned Task completes on the main thread.
     */
    @NonNull
    public <TResult> Task<TResult> runTransaction(@NonNull Transaction.Function<TResult> updateFunction) {
        final TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        TResult result = null;
        Exception failure = null;
        synchronized (MemoryStore.LOCK) {
            try {
                Transaction transaction = new Transaction(this);
                // The function runs once, on the calling thread, while the store lock is held; the
                // Firestore SDK runs it on a background executor and retries it when contention
                // aborts the transaction.
                result = updateFunction.apply(transaction);
                failure = MemoryStore.commit(transaction.writes());
            } catch (Exception e) {
                failure = e;
            }
        }
        MemoryStore.complete(source, result, failure);
        return source.getTask();
    }
}
