// Local stand-in for Cloud Firestore (Firebase): value handling for the in-memory store of the
// app's process (what may be stored, copying, field paths, ordering), written for runs and tests
// on this machine.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Converts values for storing, applies set, merge and update writes to stored maps, and ranks
 * values for filters and ordering.
 */
final class Values {

    /** Marks a field that is absent (as opposed to present with a null value). */
    static final Object MISSING = new Object();

    private Values() {
    }

    /**
     * Copies a caller's value into the stored form: Integer/Short/Byte become Long, Float becomes
     * Double, Date becomes Timestamp, enums become their name, maps and lists are copied deeply.
     */
    static Object normalize(Object value, boolean allowSentinels, String where) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
                || value instanceof Double || value instanceof Timestamp || value instanceof GeoPoint
                || value instanceof DocumentReference) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof FieldValue) {
            if (!allowSentinels) {
                throw new IllegalArgumentException("FieldValue." + value + "() is not allowed in " + where);
            }
            return value;
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Map keys must be strings (in " + where + ")");
                }
                String key = (String) entry.getKey();
                copy.put(key, normalize(entry.getValue(), allowSentinels, where + "." + key));
            }
            return copy;
        }
        // An Object[] is stored as a list here; Firestore's mapper rejects Java arrays and asks
        // for a List.
        if (value instanceof List || value instanceof Object[]) {
            List<?> source = value instanceof List ? (List<?>) value : java.util.Arrays.asList((Object[]) value);
            List<Object> copy = new ArrayList<>(source.size());
            for (Object item : source) {
                copy.add(normalize(item, false, where + "[]"));
            }
            return copy;
        }
        // Any other object is stored as the map of its public getters and fields, as Firestore maps custom classes.
        Map<String, Object> bean = new HashMap<>();
        // Mapping annotations such as @Exclude, @PropertyName or @DocumentId are ignored here,
        // while Firestore's mapper honors them.
        try {
            for (java.lang.reflect.Method method : value.getClass().getMethods()) {
                String name = method.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix == 0 || name.length() == prefix || method.getParameterCount() != 0
                        || method.getDeclaringClass() == Object.class || java.lang.reflect.Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                bean.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), method.invoke(value));
            }
            for (java.lang.reflect.Field field : value.getClass().getFields()) {
                if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) bean.put(field.getName(), field.get(value));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not read " + value.getClass().getName() + " in " + where, e);
        }
        return normalize(bean, allowSentinels, where);
    }

    static boolean containsDelete(Object value) {
        if (value == FieldValue.delete()) {
            return true;
        }
        if (value instanceof Map) {
            for (Object item : ((Map<?, ?>) value).values()) {
                if (containsDelete(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Stored form of a written value: server timestamps become {@code now}, deletes are dropped. */
    static Object resolve(Object value, Timestamp now) {
        // A server timestamp becomes the write's time at once; Firestore's local snapshots show it
        // as null by default until the server sets it.
        if (value == FieldValue.serverTimestamp()) {
            return now;
        }
        if (value instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) value;
            return resolveMap(map, now);
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) value) {
                copy.add(resolve(item, now));
            }
            return copy;
        }
        return value;
    }

    static Map<String, Object> resolveMap(Map<String, Object> map, Timestamp now) {
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() != FieldValue.delete()) {
                copy.put(entry.getKey(), resolve(entry.getValue(), now));
            }
        }
        return copy;
    }

    /** set(..., SetOptions.merge()): nested maps merge, other values replace, deletes remove. */
    static void mergeInto(Map<String, Object> target, Map<String, Object> source, Timestamp now) {
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            Object value = entry.getValue();
            Object existing = target.get(entry.getKey());
            if (value == FieldValue.delete()) {
                target.remove(entry.getKey());
            } else if (value instanceof Map && existing instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> nested = copyMap((Map<String, Object>) existing);
                @SuppressWarnings("unchecked")
                Map<String, Object> sourceNested = (Map<String, Object>) value;
                mergeInto(nested, sourceNested, now);
                target.put(entry.getKey(), nested);
            } else {
                target.put(entry.getKey(), resolve(value, now));
            }
        }
    }

    /** update(): sets (or with FieldValue.delete() removes) the field at the given path. */
    static void setAt(Map<String, Object> target, List<String> path, Object value, Timestamp now) {
        Map<String, Object> current = target;
        for (int i = 0; i < path.size() - 1; i++) {
            Object next = current.get(path.get(i));
            if (!(next instanceof Map)) {
                if (value == FieldValue.delete()) {
                    return;
                }
                next = new HashMap<String, Object>();
                current.put(path.get(i), next);
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> nested = (Map<String, Object>) next;
            current = nested;
        }
        String last = path.get(path.size() - 1);
        if (value == FieldValue.delete()) {
            current.remove(last);
        } else {
            current.put(last, resolve(value, now));
        }
    }

    /** Deep copy of stored fields (maps and lists are copied, everything else is immutable). */
    static Map<String, Object> copyMap(Map<String, Object> map) {
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            copy.put(entry.getKey(), copyValue(entry.getValue()));
        }
        return copy;
    }

    static Object copyValue(Object value) {
        if (value instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) value;
            return copyMap(map);
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) value) {
                copy.add(copyValue(item));
            }
            return copy;
        }
        return value;
    }

    /** Value at the field path, or {@link #MISSING}. */
    static Object getField(Map<String, Object> data, List<String> path) {
        if (data == null) {
            return MISSING;
        }
        Object current = data;
        for (String segment : path) {
            if (!(current instanceof Map)) {
                return MISSING;
            }
            Map<?, ?> map = (Map<?, ?>) current;
            if (!map.containsKey(segment)) {
                return MISSING;
            }
            current = map.get(segment);
        }
        return current;
    }

    // region Ordering (Firestore's order of types: null, booleans, numbers, timestamps, strings,
    // references, geopoints, arrays, maps)

    static int typeOrder(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        if (value instanceof Timestamp) {
            return 3;
        }
        if (value instanceof String) {
            return 4;
        }
        if (value instanceof DocumentReference) {
            return 5;
        }
        if (value instanceof GeoPoint) {
            return 6;
        }
        if (value instanceof List) {
            return 7;
        }
        return 8;
    }

    static int compare(Object a, Object b) {
        int ta = typeOrder(a);
        int tb = typeOrder(b);
        if (ta != tb) {
            return Integer.compare(ta, tb);
        }
        switch (ta) {
            case 0:
                return 0;
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                if (a instanceof Long && b instanceof Long) {
                    return Long.compare((Long) a, (Long) b);
                }
                // Mixed numbers go through double here: 9007199254740993L and 9007199254740992.0
                // compare equal because the long rounds to 2^53, and Double.compare puts NaN above
                // every number; Firestore compares mixed numbers exactly and orders NaN first.
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((Timestamp) a).compareTo((Timestamp) b);
            case 4:
                // Java compares UTF-16 code units, while Firestore orders strings by UTF-8 bytes,
                // so characters above U+FFFF can sort differently.
                return ((String) a).compareTo((String) b);
            case 5:
                // Whole path strings are compared; Firestore compares paths segment by segment, so
                // c-x/y sorts before c/d here but after it in Firestore.
                return ((DocumentReference) a).getPath().compareTo(((DocumentReference) b).getPath());
            case 6:
                return ((GeoPoint) a).compareTo((GeoPoint) b);
            case 7: {
                List<?> la = (List<?>) a;
                List<?> lb = (List<?>) b;
                for (int i = 0; i < Math.min(la.size(), lb.size()); i++) {
                    int c = compare(la.get(i), lb.get(i));
                    if (c != 0) {
                        return c;
                    }
                }
                return Integer.compare(la.size(), lb.size());
            }
            default: {
                List<Map.Entry<?, ?>> ea = new ArrayList<>(new TreeMap<>((Map<?, ?>) a).entrySet());
                List<Map.Entry<?, ?>> eb = new ArrayList<>(new TreeMap<>((Map<?, ?>) b).entrySet());
                for (int i = 0; i < Math.min(ea.size(), eb.size()); i++) {
                    int c = ((String) ea.get(i).getKey()).compareTo((String) eb.get(i).getKey());
                    if (c == 0) {
                        c = compare(ea.get(i).getValue(), eb.get(i).getValue());
                    }
                    if (c != 0) {
                        return c;
                    }
                }
                return Integer.compare(ea.size(), eb.size());
            }
        }
    }

    /** Firestore equality: numbers compare by value (1 == 1.0), other values by type and value. */
    static boolean queryEquals(Object a, Object b) {
        return typeOrder(a) == typeOrder(b) && compare(a, b) == 0;
    }

    // endregion
}
