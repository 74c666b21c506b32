// Local stand-in for Cloud Firestore (Firebase) document changes, computed by the in-memory store
// of the app's process, written for runs and tests on this machine.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

public class DocumentChange {

    public enum Type {
        ADDED,
        MODIFIED,
        REMOVED
    }

    private final QueryDocumentSnapshot document;
    private final Type type;
    private final int oldIndex;
    private final int newIndex;

    DocumentChange(QueryDocumentSnapshot document, Type type, int oldIndex, int newIndex) {
        this.document = document;
        this.type = type;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    @NonNull
    public Type getType() {
        return type;
    }

    /** The document after the change (for REMOVED: as it was before). */
    @NonNull
    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    /** Index in the previous result, -1 for ADDED. */
    public int getOldIndex() {
        return oldIndex;
    }

    /** Index in the new result, -1 for REMOVED. */
    public int getNewIndex() {
        return newIndex;
    }

    @Override
    public String toString() {
        return "DocumentChange{" + type + " " + document.getReference().getPath()
                + " " + oldIndex + "->" + newIndex + "}";
    }
}
