// Local stand-in for Cloud Firestore (Firebase) document snapshots: an unchanging view of a
// document of the in-memory store of the app's process, written for runs and tests on this machine.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.Timestamp;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class DocumentSnapshot {

    private final DocumentReference reference;
    /** Stored fields (never changed after storing), or null when the document does not exist. */
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    @NonNull
    public String getId() {
        return reference.getId();
    }

    @NonNull
    public DocumentReference getReference() {
        return reference;
    }

    @NonNull
    public SnapshotMetadata getMetadata() {
        // Always reports synced, server-sourced data; in the Firestore SDK these flags reflect
        // pending local writes and cached reads.
        return SnapshotMetadata.SYNCED;
    }

    /** A copy of all fields, or null when the document does not exist. */
    @Nullable
    public Map<String, Object> getData() {
        return data == null ? null : Values.copyMap(data);
    }

    public boolean contains(@NonNull String field) {
        return Values.getField(data, FieldPath.fromDotted(field).segments) != Values.MISSING;
    }

    public boolean contains(@NonNull FieldPath fieldPath) {
        return Values.getField(data, fieldPath.segments) != Values.MISSING;
    }

    /** The field's value (a dotted path reaches into maps), or null when absent. */
    @Nullable
    public Object get(@NonNull String field) {
        Object value = raw(field);
        return value == null ? null : Values.copyValue(value);
    }

    @Nullable
    public Object get(@NonNull FieldPath fieldPath) {
        Object value = Values.getField(data, fieldPath.segments);
        return value == Values.MISSING ? null : Values.copyValue(value);
    }

    /**
     * The field converted to the class: String, Long/Integer, Double/Float, Boolean, Timestamp,
     * Date, GeoPoint, DocumentReference, Map, List or Object. Any other class, or a value of
     * another kind, throws a RuntimeException.
     */
    @Nullable
    public <T> T get(@NonNull String field, @NonNull Class<T> valueType) {
        // Plain Java classes are not mapped: any type outside the listed ones throws, unlike the
        // Firestore SDK, which fills custom objects from map fields.
        return convert(raw(field), valueType, field);
    }

    @Nullable
    public String getString(@NonNull String field) {
        return typed(field, String.class);
    }

    @Nullable
    public Long getLong(@NonNull String field) {
        Number number = typed(field, Number.class);
        return number == null ? null : number.longValue();
    }

    @Nullable
    public Double getDouble(@NonNull String field) {
        Number number = typed(field, Number.class);
        return number == null ? null : number.doubleValue();
    }

    @Nullable
    public Boolean getBoolean(@NonNull String field) {
        return typed(field, Boolean.class);
    }

    @Nullable
    public Timestamp getTimestamp(@NonNull String field) {
        return typed(field, Timestamp.class);
    }

    @Nullable
    public Date getDate(@NonNull String field) {
        Timestamp timestamp = typed(field, Timestamp.class);
        return timestamp == null ? null : timestamp.toDate();
    }

    @Nullable
    public GeoPoint getGeoPoint(@NonNull String field) {
        return typed(field, GeoPoint.class);
    }

    private Object raw(String field) {
        Object value = Values.getField(data, FieldPath.fromDotted(field).segments);
        return value == Values.MISSING ? null : value;
    }

    private <T> T typed(String field, Class<T> type) {
        Object value = raw(field);
        if (value == null) {
            return null;
        }
        if (!type.isInstance(value)) {
            throw new RuntimeException("Field '" + field + "' is not a " + type.getName()
                    + " (it is a " + value.getClass().getName() + ")");
        }
        return type.cast(value);
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(Object value, Class<T> type, String field) {
        if (value == null) {
            return null;
        }
        if (type == Object.class || (type.isInstance(value) && (value instanceof Map || value instanceof List))) {
            return (T) Values.copyValue(value);
        }
        if (type.isInstance(value)) {
            return type.cast(value);
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Long.class || type == long.class) {
                return (T) Long.valueOf(number.longValue());
            }
            if (type == Integer.class || type == int.class) {
                long asLong = number.longValue();
                if (asLong < Integer.MIN_VALUE || asLong > Integer.MAX_VALUE) {
                    throw new RuntimeException("Field '" + field + "': numeric value out of 32-bit integer range");
                }
                return (T) Integer.valueOf((int) asLong);
            }
            if (type == Double.class || type == double.class) {
                return (T) Double.valueOf(number.doubleValue());
            }
            if (type == Float.class || type == float.class) {
                return (T) Float.valueOf(number.floatValue());
            }
        }
        if (value instanceof Boolean && type == boolean.class) {
            return (T) value;
        }
        if (value instanceof Timestamp && type == Date.class) {
            return (T) ((Timestamp) value).toDate();
        }
        throw new RuntimeException("Could not deserialize field '" + field + "': a "
                + value.getClass().getName() + " can not be converted to " + type.getName());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{key=" + reference.getPath() + ", data=" + data + "}";
    }
}
