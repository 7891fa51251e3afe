/*
 * Stand-in for Google Maps (Google Play services): the real map is drawn by the Play services app
 * on a device, which is not here.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Builds camera moves. */
public final class CameraUpdateFactory {

    /** The map draws nothing, so only the target matters, not the zoom. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng);
    }
}
