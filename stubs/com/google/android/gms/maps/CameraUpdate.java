/*
 * Stand-in for Google Maps (Google Play services): the real map is drawn by the Play services app
 * on a device, which is not here.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera move to a target. */
public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
