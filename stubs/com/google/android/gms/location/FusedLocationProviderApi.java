/*
 * Stand-in for Google Play services' FusedLocationProviderApi: the real fused provider lives in
 * the Play services app on a device, which is not here. This one hands on to the framework's
 * LocationManager and its GPS provider.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/** Location fixes of the GPS provider, through the client's context. */
public final class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /**
     * Hands GPS fixes to the listener on the main thread while the client stays connected; the last
     * known fix, when there is one, is handed at once.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       LocationListener listener) {
        LocationManager manager = locationManager(client);
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0,
                new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (client.isConnected()) {
                            listener.onLocationChanged(location);
                        } else {
                            manager.removeUpdates(this);
                        }
                    }
                }, Looper.getMainLooper());
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            listener.onLocationChanged(last);
        }
    }

    public Location getLastLocation(GoogleApiClient client) {
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
