// Local stand-in for Cloud Firestore (Firebase) snapshot listeners on the in-memory store of the
// app's process, written for runs and tests on this machine.
package com.google.firebase.firestore;

import androidx.annotation.Nullable;

public interface EventListener<T> {

    void onEvent(@Nullable T value, @Nullable FirebaseFirestoreException error);
}
