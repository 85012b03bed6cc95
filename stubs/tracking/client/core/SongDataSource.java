/*
 * Stand-in for the app's analytics client (a hosted analytics service that cannot be reached
 * here). It keeps the calls the app makes and writes each tracked event to the log.
 */
package tracking.client.core;

import android.content.Context;
import android.util.Log;

public class SongDataSource {

    private static SongDataSource instance;

    private final boolean logging;

    SongDataSource(boolean logging) {
        this.logging = logging;
    }

    public static void setInstance(SongDataSource sdk) {
        instance = sdk;
    }

    public void track(String name, TrackerEvent event) {
        if (logging) {
            Log.i("SongDataSource", name + " " + event);
        }
    }

    public static class Builder {
        private boolean logging;

        public Builder(Context context, String writeKey) {
        }

        public Builder enableLogging() {
            logging = true;
            return this;
        }

        /** Events are written as they come; there is nothing to batch towards. */
        public Builder enableBatching() {
            return this;
        }

        public SongDataSource build() {
            return new SongDataSource(logging);
        }
    }
}
