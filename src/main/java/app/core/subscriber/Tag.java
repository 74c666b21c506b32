package app.core.subscriber;

import api.graphql.ServerQuery;
import app.core.callback.Callback;
import java.util.HashMap;

/**
 * Marker interface.
 */
public interface Tag {
    /** Sends a plain request (the version file, the route service) and answers with its parsed reply. */
    void graphQL(ServerQuery query, Callback callback, HashMap<String, String> headers);
}
