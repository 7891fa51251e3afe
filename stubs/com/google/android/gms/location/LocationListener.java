/*
 * Stand-in for Google Play services' LocationListener: the real library's work is done by the
 * Play services app on a device, which is not here.
 */
package com.google.android.gms.location;

import android.location.Location;

/** Receives location fixes. */
public interface LocationListener {
    void onLocationChanged(Location location);
}
