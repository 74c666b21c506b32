/*
 * Stores callbacks by notification type, then by screen label, so a screen has at most one
 * callback per type and adding again replaces it. Every method locks the registry. Types left with
 * no screens are removed, so isEmpty is true only when no callback is stored.
 */
package app.notification;

import app.core2.AnalyticsEvents;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The screens that want notifications: one callback per screen and notification type.
 */
public class NotificationRegistry<C> {
    /**
     * Insertion-ordered at both levels: getByType returns callbacks in the order their screens
     * were first added, even after a replacement.
     */
    private final Map<String, Map<String, C>> byType = new LinkedHashMap<>();

    public synchronized void add(String screenLabel, String type, C callback) {
        Map<String, C> screens = byType.get(type);
        if (screens == null) {
            screens = new LinkedHashMap<>();
            byType.put(type, screens);
        }
        screens.put(screenLabel, callback);
    }

    public synchronized List<C> getByType(String type) {
        final Map<String, C> screens = byType.get(type);
        // Returns a copy and never null; an unknown type gives an empty list, and callers can
        // iterate it while others change the registry.
        return screens == null ? new ArrayList<>() : new ArrayList<>(screens.values());
    }

    public synchronized void removeCallback(String screenLabel, String type) {
        final Map<String, C> screens = byType.get(type);
        if (screens != null) {
            screens.remove(screenLabel);
            if (screens.isEmpty()) byType.remove(type);
        }
    }

    public synchronized boolean isEmpty() {
        return byType.isEmpty();
    }

    public synchronized void log(AnalyticsEvents logger) {
        for (Map.Entry<String, Map<String, C>> entry : byType.entrySet()) {
            logger.logSilently("NotificationRegistry", entry.getKey() + " -> " + entry.getValue().keySet());
        }
    }
}
