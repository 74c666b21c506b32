// Local stand-in for Cloud Firestore (Firebase) field sentinels, resolved by the in-memory store
// of the app's process when a write is applied; written for runs and tests on this machine.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

public abstract class FieldValue {

    private static final FieldValue SERVER_TIMESTAMP = new FieldValue() {
        @Override
        public String toString() {
            return "serverTimestamp";
        }
    };

    private static final FieldValue DELETE = new FieldValue() {
        @Override
        public String toString() {
            return "delete";
        }
    };

    FieldValue() {
    }

    /** Becomes com.google.firebase.Timestamp.now() when the write is applied. */
    @NonNull
    public static FieldValue serverTimestamp() {
        // Takes this process's clock when the write is committed, not the server's time as in
        // Firestore.
        return SERVER_TIMESTAMP;
    }

    /** Removes the field (update(), or set() with SetOptions.merge()). */
    @NonNull
    public static FieldValue delete() {
        return DELETE;
    }
}
