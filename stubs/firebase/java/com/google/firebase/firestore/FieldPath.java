// Local stand-in for Cloud Firestore (Firebase) field paths, used against the in-memory store of
// the app's process; written for runs and tests on this machine.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class FieldPath {

    final List<String> segments;

    private FieldPath(List<String> segments) {
        this.segments = Collections.unmodifiableList(new ArrayList<>(segments));
    }

    /** A path from its field names (a name may contain dots; it is not split). */
    @NonNull
    public static FieldPath of(@NonNull String... fieldNames) {
        if (fieldNames == null || fieldNames.length == 0) {
            throw new IllegalArgumentException("Invalid field path: provide at least one field name.");
        }
        for (String name : fieldNames) {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("Invalid field name in path " + Arrays.toString(fieldNames));
            }
        }
        return new FieldPath(Arrays.asList(fieldNames));
    }

    /** A path written with dots between the names ("creator.id"). */
    static FieldPath fromDotted(String path) {
        // Only empty names are rejected; the Firestore SDK's dotted-path parser also refuses the
        // characters ~ * / [ and ].
        if (path == null || path.isEmpty() || path.startsWith(".") || path.endsWith(".") || path.contains("..")) {
            throw new IllegalArgumentException("Invalid field path (" + path + ").");
        }
        return new FieldPath(Arrays.asList(path.split("\\.")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FieldPath && ((FieldPath) o).segments.equals(segments);
    }

    @Override
    public int hashCode() {
        return segments.hashCode();
    }

    @Override
    public String toString() {
        return String.join(".", segments);
    }
}
