// Local stand-in for Cloud Firestore (Firebase): a document of a query result, taken from the
// in-memory store of the app's process, written for runs and tests on this machine.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        super(reference, data);
    }

    /** A query result document always exists, so its data is never null. */
    @NonNull
    @Override
    public Map<String, Object> getData() {
        return super.getData();
    }
}
