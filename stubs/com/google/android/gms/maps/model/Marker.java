/*
 * Stand-in for Google Maps (Google Play services): the real map is drawn by the Play services app
 * on a device, which is not here.
 */
package com.google.android.gms.maps.model;

/** A marker on the map: a position and a title. */
public final class Marker {
    private final LatLng position;
    private String title;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The map draws nothing, so no info window is shown. */
    public void showInfoWindow() {
    }
}
