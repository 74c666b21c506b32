// Local stand-in for Cloud Firestore (Firebase) snapshot metadata. The in-memory store of the
// app's process (written for runs and tests on this machine) has no server, so every snapshot is
// final: no pending writes, never from a cache.
package com.google.firebase.firestore;

/**
 * Always false; Firestore reports true for cached or unsent snapshots.
 */
public class SnapshotMetadata {

    static final SnapshotMetadata SYNCED = new SnapshotMetadata();

    private SnapshotMetadata() {
    }

    public boolean hasPendingWrites() {
        return false;
    }

    public boolean isFromCache() {
        return false;
    }

    @Override
    public String toString() {
        return "SnapshotMetadata{hasPendingWrites=false, isFromCache=false}";
    }
}
