/*
 * Stand-in for Google Maps (Google Play services): the real map is drawn by the Play services app
 * on a device, which is not here.
 */
package com.google.android.gms.maps;

/** Settings of the map's controls; the map draws none. */
public final class UiSettings {

    UiSettings() {
    }

    /** The map draws no button, so nothing changes. */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
