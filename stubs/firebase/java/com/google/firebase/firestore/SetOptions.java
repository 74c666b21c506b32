// Local stand-in for Cloud Firestore (Firebase) set() options, applied by the in-memory store of
// the app's process; written for runs and tests on this machine.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

/**
 * Offers only overwrite or full merge; Firestore also has mergeFields.
 */
public final class SetOptions {

    static final SetOptions OVERWRITE = new SetOptions(false);
    private static final SetOptions MERGE = new SetOptions(true);

    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    /** set() then merges into the existing document instead of replacing it. */
    @NonNull
    public static SetOptions merge() {
        return MERGE;
    }
}
