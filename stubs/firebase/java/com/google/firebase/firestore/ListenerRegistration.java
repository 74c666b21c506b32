// Local stand-in for Cloud Firestore (Firebase) listener registrations on the in-memory store of
// the app's process, written for runs and tests on this machine.
package com.google.firebase.firestore;

public interface ListenerRegistration {

    /** Stops the listener; events already posted to the main thread are dropped too. */
    void remove();
}
