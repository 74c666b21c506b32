// Local stand-in for Cloud Firestore (Firebase): the in-memory store of the app's process, written
// for runs and tests on this machine. Holds every document, applies writes and feeds the snapshot
// listeners.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class MemoryStore {

    /** Guards the documents and the listener list. */
    static final Object LOCK = new Object();

    /** Collection path -> (document id -> fields), documents listed in id order. */
    private static final Map<String, TreeMap<String, Map<String, Object>>> COLLECTIONS = new HashMap<>();

    private static final List<Listener> LISTENERS = new ArrayList<>();

    private MemoryStore() {
    }

    // region Paths

    static List<String> splitPath(String path) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("Path must be a non-empty string");
        }
        String trimmed = path;
        if (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        if (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        List<String> segments = Arrays.asList(trimmed.split("/", -1));
        for (String segment : segments) {
            if (segment.isEmpty()) {
                throw new IllegalArgumentException("Invalid path '" + path + "': empty segment");
            }
        }
        return segments;
    }

    static String joinPath(List<String> segments) {
        return String.join("/", segments);
    }

    static String parentPath(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? null : path.substring(0, slash);
    }

    static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    // endregion

    // region Reading

    /** Stored fields of a document, or null. Stored maps are never changed after being stored. */
    static Map<String, Object> read(String documentPath) {
        synchronized (LOCK) {
            TreeMap<String, Map<String, Object>> docs = COLLECTIONS.get(parentPath(documentPath));
            return docs == null ? null : docs.get(lastSegment(documentPath));
        }
    }

    /** One document of a query result. */
    static final class Row {
        final String path;
        final Map<String, Object> data;

        Row(String path, Map<String, Object> data) {
            this.path = path;
            this.data = data;
        }
    }

    /**
     * Any mix of filters and orders runs here; Firestore rejects some such queries with
     * FAILED_PRECONDITION until a matching composite index exists.
     */
    static List<Row> run(Query query) {
        synchronized (LOCK) {
            List<Row> rows = new ArrayList<>();
            TreeMap<String, Map<String, Object>> docs = COLLECTIONS.get(query.collectionPath);
            if (docs != null) {
                for (Map.Entry<String, Map<String, Object>> entry : docs.entrySet()) {
                    if (query.matches(entry.getValue())) {
                        rows.add(new Row(query.collectionPath + "/" + entry.getKey(), entry.getValue()));
                    }
                }
            }
            final List<Query.Order> orders = query.effectiveOrders();
            // Firestore leaves out documents that lack a field the result is ordered by.
            List<Row> ordered = new ArrayList<>(rows.size());
            for (Row row : rows) {
                boolean hasAll = true;
                for (Query.Order order : orders) {
                    if (Values.getField(row.data, order.field) == Values.MISSING) {
                        hasAll = false;
                        break;
                    }
                }
                if (hasAll) {
                    ordered.add(row);
                }
            }
            final boolean keyDescending = !orders.isEmpty()
                    && orders.get(orders.size() - 1).direction == Query.Direction.DESCENDING;
            Collections.sort(ordered, new Comparator<Row>() {
                @Override
                public int compare(Row a, Row b) {
                    for (Query.Order order : orders) {
                        int c = Values.compare(Values.getField(a.data, order.field),
                                Values.getField(b.data, order.field));
                        if (c != 0) {
                            return order.direction == Query.Direction.DESCENDING ? -c : c;
                        }
                    }
                    int c = lastSegment(a.path).compareTo(lastSegment(b.path));
                    return keyDescending ? -c : c;
                }
            });
            if (query.limit >= 0 && ordered.size() > query.limit) {
                return new ArrayList<>(ordered.subList(0, (int) query.limit));
            }
            return ordered;
        }
    }

    // endregion

    // region Writing

    /** One pending write: built (and validated) on the caller's thread, applied by commit. */
    static final class Write {
        enum Kind { SET, MERGE, UPDATE, DELETE }

        final String path;
        final Kind kind;
        /** SET / MERGE: normalized fields, may hold FieldValue sentinels. */
        final Map<String, Object> data;
        /** UPDATE: field path segments -> normalized value (or sentinel). */
        final Map<List<String>, Object> updates;

        private Write(String path, Kind kind, Map<String, Object> data, Map<List<String>, Object> updates) {
            this.path = path;
            this.kind = kind;
            this.data = data;
            this.updates = updates;
        }

        static Write set(DocumentReference ref, Object data, SetOptions options) {
            if (options == null) {
                throw new NullPointerException("Provided options must not be null.");
            }
            if (!(data instanceof Map)) {
                throw new IllegalArgumentException("This local Firestore stand-in only stores Map data, got "
                        + (data == null ? "null" : data.getClass().getName()));
            }
            boolean merge = options.merge;
            @SuppressWarnings("unchecked")
            Map<String, Object> normalized = (Map<String, Object>) Values.normalize(data, true, "data");
            if (!merge && Values.containsDelete(normalized)) {
                throw new IllegalArgumentException("FieldValue.delete() can only be used with update() "
                        + "and set() with SetOptions.merge()");
            }
            return new Write(ref.getPath(), merge ? Kind.MERGE : Kind.SET, normalized, null);
        }

        static Write update(DocumentReference ref, Map<String, Object> fields) {
            if (fields == null) {
                throw new NullPointerException("Provided data must not be null.");
            }
            Map<List<String>, Object> updates = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                updates.put(FieldPath.fromDotted(entry.getKey()).segments,
                        Values.normalize(entry.getValue(), true, entry.getKey()));
            }
            return new Write(ref.getPath(), Kind.UPDATE, null, updates);
        }

        static Write update(DocumentReference ref, Object field, Object value, Object[] more) {
            if (more != null && more.length % 2 != 0) {
                throw new IllegalArgumentException("Missing value in call to update(): "
                        + "there must be an even number of fields and values");
            }
            Map<List<String>, Object> updates = new LinkedHashMap<>();
            List<Object> pairs = new ArrayList<>();
            pairs.add(field);
            pairs.add(value);
            if (more != null) {
                pairs.addAll(Arrays.asList(more));
            }
            for (int i = 0; i < pairs.size(); i += 2) {
                Object key = pairs.get(i);
                List<String> segments;
                if (key instanceof String) {
                    segments = FieldPath.fromDotted((String) key).segments;
                } else if (key instanceof FieldPath) {
                    segments = ((FieldPath) key).segments;
                } else {
                    throw new IllegalArgumentException("Field names in update() must be String or FieldPath");
                }
                updates.put(segments, Values.normalize(pairs.get(i + 1), true, String.join(".", segments)));
            }
            return new Write(ref.getPath(), Kind.UPDATE, null, updates);
        }

        static Write delete(DocumentReference ref) {
            return new Write(ref.getPath(), Kind.DELETE, null, null);
        }

        /** New stored fields (null = no document), from the current ones. */
        Map<String, Object> applyTo(Map<String, Object> existing, Timestamp now) {
            switch (kind) {
                case SET:
                    return Values.resolveMap(data, now);
                case MERGE: {
                    Map<String, Object> base = existing == null
                            ? new HashMap<String, Object>() : Values.copyMap(existing);
                    Values.mergeInto(base, data, now);
                    return base;
                }
                case UPDATE: {
                    Map<String, Object> base = Values.copyMap(existing);
                    for (Map.Entry<List<String>, Object> entry : updates.entrySet()) {
                        Values.setAt(base, entry.getKey(), entry.getValue(), now);
                    }
                    return base;
                }
                case DELETE:
                default:
                    return null;
            }
        }
    }

    private static final Object REMOVED = new Object();

    /**
     * Applies the writes all together, or none of them: an update of a document that does not
     * exist fails the whole batch with NOT_FOUND. Returns that failure, or null. Then notifies
     * the listeners whose results changed.
     */
    static FirebaseFirestoreException commit(List<Write> writes) {
        synchronized (LOCK) {
            // Every serverTimestamp sentinel in the batch gets this one client-clock time;
            // Firestore fills them with the server's commit time.
            Timestamp now = Timestamp.now();
            Map<String, Object> staged = new LinkedHashMap<>();
            for (Write write : writes) {
                Map<String, Object> current;
                if (staged.containsKey(write.path)) {
                    Object value = staged.get(write.path);
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map = value == REMOVED ? null : (Map<String, Object>) value;
                    current = map;
                } else {
                    current = read(write.path);
                }
                if (write.kind == Write.Kind.UPDATE && current == null) {
                    return new FirebaseFirestoreException("No document to update: " + write.path,
                            FirebaseFirestoreException.Code.NOT_FOUND);
                }
                Map<String, Object> next = write.applyTo(current, now);
                staged.put(write.path, next == null ? REMOVED : next);
            }
            for (Map.Entry<String, Object> entry : staged.entrySet()) {
                String collection = parentPath(entry.getKey());
                String id = lastSegment(entry.getKey());
                if (entry.getValue() == REMOVED) {
                    TreeMap<String, Map<String, Object>> docs = COLLECTIONS.get(collection);
                    if (docs != null) {
                        docs.remove(id);
                        if (docs.isEmpty()) {
                            COLLECTIONS.remove(collection);
                        }
                    }
                } else {
                    TreeMap<String, Map<String, Object>> docs = COLLECTIONS.get(collection);
                    if (docs == null) {
                        docs = new TreeMap<>();
                        COLLECTIONS.put(collection, docs);
                    }
                    @SuppressWarnings("unchecked")
                    Map<String, Object> data = (Map<String, Object>) entry.getValue();
                    docs.put(id, data);
                }
            }
            // Each changed listener gets a single event after the commit; the Firestore SDK first
            // raises a local event with pending writes, then a synced one.
            for (Listener listener : new ArrayList<>(LISTENERS)) {
                listener.refresh(false);
            }
            return null;
        }
    }

    static void clear() {
        synchronized (LOCK) {
            COLLECTIONS.clear();
            for (Listener listener : LISTENERS) {
                listener.active = false;
            }
            LISTENERS.clear();
        }
    }

    // endregion

    // region Main thread delivery

    static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Completes the task on the main thread: with the failure if there is one, else the result. */
    static <T> void complete(final TaskCompletionSource<T> source, final T result, final Exception failure) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    source.setException(failure);
                } else {
                    source.setResult(result);
                }
            }
        });
    }

    // endregion

    // region Snapshot listeners

    abstract static class Listener implements ListenerRegistration {
        volatile boolean active = true;

        /** Called under LOCK: compares with the last delivered state and posts an event if needed. */
        abstract void refresh(boolean initial);

        @Override
        public void remove() {
            synchronized (LOCK) {
                active = false;
                LISTENERS.remove(this);
            }
        }
    }

    static ListenerRegistration register(Listener listener) {
        synchronized (LOCK) {
            LISTENERS.add(listener);
            listener.refresh(true);
        }
        return listener;
    }

    static final class DocumentListener extends Listener {
        private final DocumentReference reference;
        private final EventListener<DocumentSnapshot> callback;
        private Map<String, Object> last;

        DocumentListener(DocumentReference reference, EventListener<DocumentSnapshot> callback) {
            this.reference = reference;
            this.callback = callback;
        }

        @Override
        void refresh(boolean initial) {
            Map<String, Object> current = read(reference.getPath());
            if (!initial && Objects.equals(last, current)) {
                return;
            }
            last = current;
            final DocumentSnapshot snapshot = new DocumentSnapshot(reference, current);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        // Errors are never delivered here, unlike Firestore, where a listener can
                        // receive an error such as PERMISSION_DENIED and then stops.
                        callback.onEvent(snapshot, null);
                    }
                }
            });
        }
    }

    static final class QueryListener extends Listener {
        private final Query query;
        private final EventListener<QuerySnapshot> callback;
        private List<Row> last = Collections.emptyList();

        QueryListener(Query query, EventListener<QuerySnapshot> callback) {
            this.query = query;
            this.callback = callback;
        }

        @Override
        void refresh(boolean initial) {
            List<Row> current = run(query);
            List<DocumentChange> changes = diff(query.firestore, last, current);
            if (!initial && changes.isEmpty()) {
                return;
            }
            last = current;
            final QuerySnapshot snapshot = new QuerySnapshot(query, toSnapshots(query.firestore, current), changes);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        callback.onEvent(snapshot, null);
                    }
                }
            });
        }
    }

    static List<QueryDocumentSnapshot> toSnapshots(FirebaseFirestore firestore, List<Row> rows) {
        List<QueryDocumentSnapshot> result = new ArrayList<>(rows.size());
        for (Row row : rows) {
            result.add(new QueryDocumentSnapshot(new DocumentReference(firestore, row.path), row.data));
        }
        return result;
    }

    /**
     * Changes turning the old result into the new one: removals first (indexes in the shrinking
     * old list), then additions and modifications in the new order (new indexes).
     */
    static List<DocumentChange> diff(FirebaseFirestore firestore, List<Row> before, List<Row> after) {
        List<DocumentChange> changes = new ArrayList<>();
        Map<String, Row> afterByPath = new HashMap<>();
        for (Row row : after) {
            afterByPath.put(row.path, row);
        }
        List<Row> working = new ArrayList<>(before);
        for (Row row : before) {
            if (!afterByPath.containsKey(row.path)) {
                int oldIndex = indexOf(working, row.path);
                working.remove(oldIndex);
                changes.add(new DocumentChange(new QueryDocumentSnapshot(
                        new DocumentReference(firestore, row.path), row.data),
                        DocumentChange.Type.REMOVED, oldIndex, -1));
            }
        }
        for (int newIndex = 0; newIndex < after.size(); newIndex++) {
            Row row = after.get(newIndex);
            int oldIndex = indexOf(working, row.path);
            QueryDocumentSnapshot doc = new QueryDocumentSnapshot(new DocumentReference(firestore, row.path), row.data);
            if (oldIndex < 0) {
                working.add(newIndex, row);
                changes.add(new DocumentChange(doc, DocumentChange.Type.ADDED, -1, newIndex));
            } else {
                boolean changed = !Objects.equals(working.get(oldIndex).data, row.data);
                working.remove(oldIndex);
                working.add(newIndex, row);
                if (changed) {
                    changes.add(new DocumentChange(doc, DocumentChange.Type.MODIFIED, oldIndex, newIndex));
                }
            }
        }
        return changes;
    }

    private static int indexOf(List<Row> rows, String path) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).path.equals(path)) {
                return i;
            }
        }
        return -1;
    }

    // endregion
}
