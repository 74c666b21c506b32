// Local stand-in for the app's backend (GraphQL over HTTP, the version file and the route service),
// for runs and tests on this machine. This file: small org.json helpers and the error type that
// becomes an {"errors":[{type, code, message}]} answer.
package stub.backend;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Json {

    private Json() {
    }

    /** An operation failure; the server answers {"data":null,"errors":[{type, code, message}]}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String type;
        final String code;

        ApiError(String type, String code, String message) {
            super(message);
            this.type = type;
            this.code = code;
        }

        JSONObject toJson() {
            return obj("type", type, "code", code, "message", getMessage());
        }
    }

    static ApiError invalid(String message) {
        return new ApiError("ValidationError", "invalid", message);
    }

    static ApiError notFound(String what, String id) {
        return new ApiError("NotFound", "notFound", what + " " + id + " does not exist");
    }

    static ApiError forbidden(String message) {
        return new ApiError("Forbidden", "forbidden", message);
    }

    /** Builds an object from key/value pairs; a Java null becomes JSON null. */
    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            set(o, (String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** put that keeps a Java null as JSON null (org.json's put(key, null) removes the key). */
    static void set(JSONObject o, String key, Object value) {
        try {
            o.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** String value, or null when the key is missing or JSON null. */
    static String str(JSONObject o, String key) {
        return o == null || o.isNull(key) ? null : o.optString(key);
    }

    /** Required non-empty string input. */
    static String required(JSONObject input, String key) {
        String value = str(input, key);
        if (value == null || value.trim().isEmpty()) {
            throw invalid("Field '" + key + "' is required");
        }
        return value.trim();
    }

    /** The objects of an array (missing array = empty list). */
    static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    /** The strings of an array (missing array = empty list). */
    static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) {
                    list.add(array.optString(i));
                }
            }
        }
        return list;
    }

    /** Object in array whose "id" equals id, or null. */
    static JSONObject byId(JSONArray array, String id) {
        for (JSONObject o : objects(array)) {
            if (o.optString("id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
