/*
 * Stand-in for Google Maps (Google Play services): the real map is drawn by the Play services app
 * on a device, which is not here.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/** Readies the maps API; there is nothing to ready here. */
public final class MapsInitializer {

    public static synchronized int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
