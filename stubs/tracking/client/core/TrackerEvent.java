/*
 * Stand-in for the analytics client's event properties (see SongDataSource): the values that
 * the log line shows.
 */
package tracking.client.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackerEvent {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public TrackerEvent setLabel(String label) {
        return put("label", label);
    }

    public TrackerEvent setAction(String action) {
        return put("action", action);
    }

    public TrackerEvent putInt(String key, int value) {
        values.put(key, value);
        return this;
    }

    public TrackerEvent put(String key, String value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
