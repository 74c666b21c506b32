// Local stand-in for Cloud Firestore (Firebase) collection references: data stays in memory in the
// app's process, written for runs and tests on this machine.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollectionReference extends Query {

    private static final String ID_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, new ArrayList<Query.Filter>(), new ArrayList<Query.Order>(), -1);
    }

    /** A random 20-character document id. */
    static String autoId() {
        StringBuilder sb = new StringBuilder(20);
        for (int i = 0; i < 20; i++) {
            sb.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return sb.toString();
    }

    @NonNull
    public String getId() {
        return MemoryStore.lastSegment(collectionPath);
    }

    @NonNull
    public String getPath() {
        return collectionPath;
    }

    /** The document this collection is nested under, or null for a top-level collection. */
    @Nullable
    public DocumentReference getParent() {
        String parent = MemoryStore.parentPath(collectionPath);
        return parent == null ? null : new DocumentReference(firestore, parent);
    }

    /** A reference to a new document with a random id (nothing is written). */
    @NonNull
    public DocumentReference document() {
        return new DocumentReference(firestore, collectionPath + "/" + autoId());
    }

    @NonNull
    public DocumentReference document(@NonNull String documentPath) {
        List<String> segments = MemoryStore.splitPath(documentPath);
        if (segments.size() % 2 != 1) {
            throw new IllegalArgumentException("Invalid document path '" + documentPath
                    + "' under collection " + collectionPath);
        }
        return new DocumentReference(firestore, collectionPath + "/" + MemoryStore.joinPath(segments));
    }

    /** Writes the data as a new document with a random id. */
    @NonNull
    public Task<DocumentReference> add(@NonNull Object data) {
        // Only Map data is accepted (Write.set throws for anything else), while the Firestore
        // SDK's add() also maps plain Java objects to fields.
        DocumentReference reference = document();
        MemoryStore.Write write = MemoryStore.Write.set(reference, data, SetOptions.OVERWRITE);
        TaskCompletionSource<DocumentReference> source = new TaskCompletionSource<>();
        // The document is stored before add() returns, and the Task completes on the next
        // main-loop turn; in the Firestore SDK the Task completes only once the backend
        // acknowledges the write.
        FirebaseFirestoreException failure = MemoryStore.commit(Collections.singletonList(write));
        MemoryStore.complete(source, reference, failure);
        return source.getTask();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CollectionReference && ((CollectionReference) o).collectionPath.equals(collectionPath);
    }

    @Override
    public int hashCode() {
        return collectionPath.hashCode();
    }
}
