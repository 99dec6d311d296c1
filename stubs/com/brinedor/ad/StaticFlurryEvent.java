/*
 * Stand-in for the analytics service: events go to the log.
 */
package com.brinedor.ad;

import android.util.Log;

public class StaticFlurryEvent {
    public static void logFabricEvent(String event, String key, String value) {
        Log.d("StaticFlurryEvent", event + " " + key + "=" + value);
    }
}
