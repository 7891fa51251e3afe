/*
 * Stand-in for Google Play services' LocationRequest: the real library's work is done by the
 * Play services app on a device, which is not here.
 */
package com.google.android.gms.location;

/** How often location fixes are wanted. */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** Fixes always come from the GPS provider, the high accuracy one, so nothing is kept. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }
}
