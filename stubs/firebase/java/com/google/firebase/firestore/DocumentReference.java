// Local stand-in for Cloud Firestore (Firebase) document references: data stays in memory in the
// app's process, written for runs and tests on this machine.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    @NonNull
    public String getId() {
        return MemoryStore.lastSegment(path);
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @NonNull
    public CollectionReference getParent() {
        return new CollectionReference(firestore, MemoryStore.parentPath(path));
    }

    @NonNull
    public FirebaseFirestore getFirestore() {
        return firestore;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        List<String> segments = MemoryStore.splitPath(collectionPath);
        if (segments.size() % 2 != 1) {
            throw new IllegalArgumentException("Invalid collection path '" + collectionPath
                    + "' under document " + path);
        }
        return new CollectionReference(firestore, path + "/" + MemoryStore.joinPath(segments));
    }

    /** Reads the document now; the Task completes on the main thread. */
    @NonNull
    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        // Reads the in-memory store at call time; the Firestore SDK's get() consults the server or
        // the local cache, so its result can arrive later and differ.
        MemoryStore.complete(source, new DocumentSnapshot(this, MemoryStore.read(path)), null);
        return source.getTask();
    }

    /** Replaces the whole document with the map. */
    @NonNull
    public Task<Void> set(@NonNull Object data) {
        // Only Map data is stored, whereas the Firestore SDK's set() also accepts plain Java
        // objects and maps their properties to fields.
        return write(MemoryStore.Write.set(this, data, SetOptions.OVERWRITE));
    }

    @NonNull
    public Task<Void> set(@NonNull Object data, @NonNull SetOptions options) {
        return write(MemoryStore.Write.set(this, data, options));
    }

    /** Changes the given fields (dotted paths reach into maps); fails with NOT_FOUND if absent. */
    @NonNull
    public Task<Void> update(@NonNull Map<String, Object> data) {
        return write(MemoryStore.Write.update(this, data));
    }

    @NonNull
    public Task<Void> update(@NonNull String field, @Nullable Object value, Object... moreFieldsAndValues) {
        return write(MemoryStore.Write.update(this, field, value, moreFieldsAndValues));
    }

    @NonNull
    public Task<Void> delete() {
        return write(MemoryStore.Write.delete(this));
    }

    private Task<Void> write(MemoryStore.Write write) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // The write is applied before this returns; in the Firestore SDK the Task completes only
        // after the backend acknowledges it, and local listeners see the change earlier.
        FirebaseFirestoreException failure = MemoryStore.commit(Collections.singletonList(write));
        MemoryStore.complete(source, null, failure);
        return source.getTask();
    }

    /**
     * Delivers the current state at once (a snapshot whose exists() may be false), then a new
     * snapshot after every write that changes the document. Events arrive on the main thread.
     */
    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull EventListener<DocumentSnapshot> listener) {
        if (listener == null) {
            throw new NullPointerException("Provided EventListener must not be null.");
        }
        return MemoryStore.register(new MemoryStore.DocumentListener(this, listener));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "DocumentReference{" + path + "}";
    }
}
