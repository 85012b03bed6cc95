/*
 * Holds one EventBus, created when the class loads, returned to every caller.
 */
package com.branorix.analytics;

import org.greenrobot.eventbus.EventBus;

public class EventBusProvider {

    private static final EventBus bus = new EventBus();

    public static EventBus getBus() {
        return bus;
    }
}
