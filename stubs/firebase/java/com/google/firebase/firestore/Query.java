// Local stand-in for Cloud Firestore (Firebase) queries: they run against the in-memory store of
// the app's process, written for runs and tests on this machine. Filters, ordering and limit are
// really applied.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Builds immutable query values: each where, orderBy or limit call copies the lists into a new
 * Query, and get() or a listener hands the query to MemoryStore, which applies the filters,
 * effectiveOrders and limit. Only equality and the four range operators exist here; Firestore's
 * Query also offers whereNotEqualTo, whereIn, array-contains filters, cursors such as startAt, and
 * limitToLast.
 */
public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    enum Operator {
        EQUAL,
        LESS_THAN,
        LESS_THAN_OR_EQUAL,
        GREATER_THAN,
        GREATER_THAN_OR_EQUAL
    }

    static final class Filter {
        final List<String> field;
        final Operator operator;
        final Object value;

        Filter(List<String> field, Operator operator, Object value) {
            this.field = field;
            this.operator = operator;
            this.value = value;
        }

        boolean matches(Map<String, Object> data) {
            Object actual = Values.getField(data, field);
            if (actual == Values.MISSING) {
                return false;
            }
            if (operator == Operator.EQUAL) {
                return Values.queryEquals(actual, value);
            }
            // Range filters only match values of the same kind (numbers with numbers, and so on).
            if (value == null || Values.typeOrder(actual) != Values.typeOrder(value)) {
                return false;
            }
            int c = Values.compare(actual, value);
            switch (operator) {
                case LESS_THAN:
                    return c < 0;
                case LESS_THAN_OR_EQUAL:
                    return c <= 0;
                case GREATER_THAN:
                    return c > 0;
                case GREATER_THAN_OR_EQUAL:
                default:
                    return c >= 0;
            }
        }
    }

    static final class Order {
        final List<String> field;
        final Direction direction;

        Order(List<String> field, Direction direction) {
            this.field = field;
            this.direction = direction;
        }
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    final List<Filter> filters;
    final List<Order> orders;
    /** Negative when there is no limit. */
    final long limit;

    Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters, List<Order> orders, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = Collections.unmodifiableList(filters);
        this.orders = Collections.unmodifiableList(orders);
        this.limit = limit;
    }

    @NonNull
    public FirebaseFirestore getFirestore() {
        return firestore;
    }

    // region Filters

    @NonNull
    public Query whereEqualTo(@NonNull String field, @Nullable Object value) {
        return where(FieldPath.fromDotted(field), Operator.EQUAL, value);
    }

    @NonNull
    public Query whereEqualTo(@NonNull FieldPath fieldPath, @Nullable Object value) {
        return where(fieldPath, Operator.EQUAL, value);
    }

    @NonNull
    public Query whereLessThan(@NonNull String field, @NonNull Object value) {
        return where(FieldPath.fromDotted(field), Operator.LESS_THAN, value);
    }

    @NonNull
    public Query whereLessThanOrEqualTo(@NonNull String field, @NonNull Object value) {
        return where(FieldPath.fromDotted(field), Operator.LESS_THAN_OR_EQUAL, value);
    }

    @NonNull
    public Query whereGreaterThan(@NonNull String field, @NonNull Object value) {
        return where(FieldPath.fromDotted(field), Operator.GREATER_THAN, value);
    }

    @NonNull
    public Query whereGreaterThanOrEqualTo(@NonNull String field, @NonNull Object value) {
        return where(FieldPath.fromDotted(field), Operator.GREATER_THAN_OR_EQUAL, value);
    }

    @NonNull
    public Query whereGreaterThanOrEqualTo(@NonNull FieldPath fieldPath, @NonNull Object value) {
        return where(fieldPath, Operator.GREATER_THAN_OR_EQUAL, value);
    }

    private Query where(FieldPath fieldPath, Operator operator, Object value) {
        if (fieldPath == null) {
            throw new NullPointerException("Provided field path must not be null.");
        }
        List<Filter> next = new ArrayList<>(filters);
        next.add(new Filter(fieldPath.segments, operator, Values.normalize(value, false, "a query filter")));
        return new Query(firestore, collectionPath, next, orders, limit);
    }

    boolean matches(Map<String, Object> data) {
        for (Filter filter : filters) {
            if (!filter.matches(data)) {
                return false;
            }
        }
        return true;
    }

    // endregion

    // region Order and limit

    @NonNull
    public Query orderBy(@NonNull String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    @NonNull
    public Query orderBy(@NonNull String field, @NonNull Direction direction) {
        if (direction == null) {
            throw new NullPointerException("Provided direction must not be null.");
        }
        List<Order> next = new ArrayList<>(orders);
        next.add(new Order(FieldPath.fromDotted(field).segments, direction));
        return new Query(firestore, collectionPath, filters, next, limit);
    }

    @NonNull
    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. "
                    + "Limit must be positive.");
        }
        return new Query(firestore, collectionPath, filters, orders, limit);
    }

    /**
     * The explicit orderBy clauses; with none, a range filter's field orders the result
     * (ascending), as Firestore does implicitly.
     */
    List<Order> effectiveOrders() {
        if (!orders.isEmpty()) {
            return orders;
        }
        for (Filter filter : filters) {
            if (filter.operator != Operator.EQUAL) {
                return Collections.singletonList(new Order(filter.field, Direction.ASCENDING));
            }
        }
        return orders;
    }

    // endregion

    // region Reading

    /** Runs the query now; the Task completes on the main thread. */
    @NonNull
    public Task<QuerySnapshot> get() {
        TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        // The query runs synchronously inside get(), before the Task is returned; in Firestore the
        // call returns at once and the read finishes later, from the server or the cache.
        List<MemoryStore.Row> rows = MemoryStore.run(this);
        List<QueryDocumentSnapshot> documents = MemoryStore.toSnapshots(firestore, rows);
        List<DocumentChange> changes = MemoryStore.diff(firestore, Collections.<MemoryStore.Row>emptyList(), rows);
        MemoryStore.complete(source, new QuerySnapshot(this, documents, changes), null);
        return source.getTask();
    }

    /**
     * Delivers the current result at once (all documents as ADDED), then a new snapshot after
     * each write that changes the result, with the changes since the previous one. Events arrive
     * on the main thread.
     */
    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull EventListener<QuerySnapshot> listener) {
        if (listener == null) {
            throw new NullPointerException("Provided EventListener must not be null.");
        }
        return MemoryStore.register(new MemoryStore.QueryListener(this, listener));
    }

    // endregion

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Query{").append(collectionPath);
        for (Filter filter : filters) {
            sb.append(", where ").append(String.join(".", filter.field)).append(' ')
                    .append(filter.operator).append(' ').append(filter.value);
        }
        for (Order order : orders) {
            sb.append(", orderBy ").append(String.join(".", order.field)).append(' ').append(order.direction);
        }
        if (limit >= 0) {
            sb.append(", limit ").append(limit);
        }
        return sb.append('}').toString();
    }
}
