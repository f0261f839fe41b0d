/*
 * An Otto bus that dispatches each posted event and then records the event's class as the last
 * event and logs its toString to Crashlytics at debug level.
 */
package com.jalvivio.event;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Bus;

public class JalvivioBus extends Bus {
    @Override
    public void post(Object event) {
        super.post(event);
        // Because every posted event's toString runs here, a toString that throws would make post
        // throw after dispatch.
        Crashlytics.getInstance().core.setString("Last event", event.getClass().toString());
        Crashlytics.getInstance().core.log(Log.DEBUG, "JalvivioBus", "Posting event "+event.toString());
    }
}
