// Local stand-in for Cloud Firestore (Firebase) settings. The in-memory store of the app's process
// (written for runs and tests on this machine) has nothing to configure, so the settings only
// round-trip.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

public final class FirebaseFirestoreSettings {

    private FirebaseFirestoreSettings() {
    }

    public static final class Builder {

        public Builder() {
        }

        @NonNull
        public FirebaseFirestoreSettings build() {
            // Holds no options, unlike the Firestore SDK's builder (host, SSL, cache), so every
            // settings object equals every other one.
            return new FirebaseFirestoreSettings();
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FirebaseFirestoreSettings;
    }

    @Override
    public int hashCode() {
        return 1;
    }

    @NonNull
    @Override
    public String toString() {
        return "FirebaseFirestoreSettings{}";
    }
}
