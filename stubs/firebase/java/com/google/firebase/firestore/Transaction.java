// Local stand-in for Cloud Firestore (Firebase) transactions on the in-memory store of the app's
// process; written for runs and tests on this machine. The function runs under the store lock and
// its writes are applied together when it returns.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads go straight to the store and writes are queued for the caller to apply; no read version is
 * kept, whereas Firestore fails a transaction whose read documents changed before commit and
 * retries the function.
 */
public class Transaction {

    public interface Function<TResult> {
        @Nullable
        TResult apply(@NonNull Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore firestore;
    private final List<MemoryStore.Write> writes = new ArrayList<>();

    Transaction(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    List<MemoryStore.Write> writes() {
        return Collections.unmodifiableList(writes);
    }

    /** Reads the document as stored now. As in Firestore, all reads must come before any write. */
    @NonNull
    public DocumentSnapshot get(@NonNull DocumentReference documentRef) throws FirebaseFirestoreException {
        check(documentRef);
        if (!writes.isEmpty()) {
            throw new IllegalStateException("Firestore transactions require all reads to be executed before all writes.");
        }
        return new DocumentSnapshot(documentRef, MemoryStore.read(documentRef.getPath()));
    }

    @NonNull
    public Transaction set(@NonNull DocumentReference documentRef, @NonNull Object data) {
        return set(documentRef, data, SetOptions.OVERWRITE);
    }

    @NonNull
    public Transaction set(@NonNull DocumentReference documentRef, @NonNull Object data, @NonNull SetOptions options) {
        check(documentRef);
        writes.add(MemoryStore.Write.set(documentRef, data, options));
        return this;
    }

    @NonNull
    public Transaction update(@NonNull DocumentReference documentRef, @NonNull Map<String, Object> data) {
        check(documentRef);
        writes.add(MemoryStore.Write.update(documentRef, data));
        return this;
    }

    @NonNull
    public Transaction update(@NonNull DocumentReference documentRef, @NonNull String field,
                              @Nullable Object value, Object... moreFieldsAndValues) {
        check(documentRef);
        writes.add(MemoryStore.Write.update(documentRef, field, value, moreFieldsAndValues));
        return this;
    }

    @NonNull
    public Transaction delete(@NonNull DocumentReference documentRef) {
        check(documentRef);
        writes.add(MemoryStore.Write.delete(documentRef));
        return this;
    }

    private void check(DocumentReference documentRef) {
        if (documentRef == null) {
            throw new NullPointerException("Provided document reference must not be null.");
        }
        if (documentRef.getFirestore() != firestore) {
            throw new IllegalArgumentException("Provided document reference is from a different Firestore instance.");
        }
    }
}
