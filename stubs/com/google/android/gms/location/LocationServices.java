/*
 * Stand-in for Google Play services' LocationServices: the real fused location provider lives in
 * the Play services app on a device, which is not here.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/** Entry point of the location API. */
public final class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
