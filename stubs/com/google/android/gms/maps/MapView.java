/*
 * Stand-in for Google Maps (Google Play services): the real map is drawn by the Play services app
 * on a device, which is not here.
 * This one is a plain light view; a tap on it is a map click at the camera target.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** View holding a GoogleMap. */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEDEAE2);
        setOnClickListener(v -> map.click());
        setOnLongClickListener(v -> {
            map.longClick();
            return true;
        });
    }

    /** Hands the map once the view is attached, as the map is ready then. */
    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(map));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
