/*
 * Dialog that lets the user mark a spot on a map and type an address, then hands both to a
 * callback. The embedded MapView receives each lifecycle event forwarded by hand. Once the map is
 * ready, a long press places a single marker and a location client connects. With fine-location
 * permission the client keeps moving the camera to the device. Without it, that tracking waits
 * until the base class reports the permission granted. The pick button chooses a position in this
 * order: the marker, then the device's last known location, then null.
 */
package com.quaveria.wilo.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaveria.wilo.R;
import com.quaveria.wilo.databinding.DialogFragmentAddressPickerBinding;
import com.quaveria.wilo.ui.fragments.core.ParentDialogFragmentPermissionChecker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class DialogFragmentAddressPicker extends ParentDialogFragmentPermissionChecker {

    private DialogFragmentAddressPickerBinding binding;

    /**
     * Comes from newInstance or, failing that, from a host that implements the interface; while it
     * is null the pick button does nothing.
     */
    private OnAddressPickedCallback onAddressPickedCallback;

    private GoogleApiClient googleApiClient;
    private GoogleMap map;

    /**
     * The most recent long-press marker, or null if there has been no long press.
     */
    private Marker marker;


    /*
    MISC
     */

    public static DialogFragment newInstance(@NonNull OnAddressPickedCallback onAddressPickedCallback) {
        DialogFragmentAddressPicker fragment = new DialogFragmentAddressPicker();
        // The callback is kept in a field rather than in the fragment's arguments.
        fragment.onAddressPickedCallback = onAddressPickedCallback;
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.App_DialogFragmentAddressPicker);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A picker that the system recreated has no callback of its own; its host hands it on.
        if (onAddressPickedCallback == null && context instanceof OnAddressPickedCallback) {
            onAddressPickedCallback = (OnAddressPickedCallback) context;
        }
    }


    /*
    PERMISSION
     */

    @NonNull
    @Override
    protected String permission() {
        // The permission the base class checks and requests, using the two messages below.
        return Manifest.permission.ACCESS_FINE_LOCATION;
    }

    @Override
    protected int grantPermissionRationaleMsg() {
        return R.string.dialog_fragment_address_picker_need_fine_location_access_rationale;
    }

    @Override
    protected int grantPermissionSettingsMsg() {
        return R.string.dialog_fragment_address_picker_need_fine_location_access_settings;
    }


    /*
    LIFECYCLE
     */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.dialog_fragment_address_picker, container, false);
        // The map must be initialised from onCreateView, because its MapView expects onCreate
        // before the resume, pause and destroy calls forwarded below.
        initMap(savedInstanceState);
        tuneContent();
        return binding.getRoot();
    }

    private void initMap(@Nullable Bundle savedInstanceState) {
        // Initialises the Maps classes so factories such as CameraUpdateFactory work before the
        // map itself is used.
        MapsInitializer.initialize(getContext());
        binding.mapPreview.onCreate(savedInstanceState);
        binding.mapPreview.getMapAsync(map -> {
            this.map = map;
            this.map.getUiSettings().setMyLocationButtonEnabled(true);
            this.map.setOnMapLongClickListener(latLng -> {
                // Clearing first removes the previous marker, so at most one marker is on the map.
                map.clear();
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                marker = map.addMarker(markerOptions);
            });

            // The client is created inside the map callback, so it stays null until the map is
            // ready.
            googleApiClient = new GoogleApiClient.Builder(getContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(@Nullable Bundle bundle) {
                            // Follow the device at zoom 16 with a 100 ms request interval. Without
                            // the permission, updates start only once it is granted, together with
                            // the my-location layer, as only one granted callback is kept.
                            if (hasPermission()) {
                                LocationRequest locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(100);
                                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest,
                                        location -> map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16)));
                            } else {
                                setOnPermissionGrantedCallback(permission -> {
                                    map.setMyLocationEnabled(true);
                                    LocationRequest locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(100);
                                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest,
                                            location -> map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16)));
                                });
                            }
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // EMPTY
                        }
                    }).build();
            // Connecting is asynchronous; onConnected runs later, and in practice after the check
            // below.
            googleApiClient.connect();

            // The my-location layer needs the permission, so it is enabled either now or from the
            // granted callback; once the client is connected, its callback enables the layer.
            if (hasPermission()) {
                this.map.setMyLocationEnabled(true);
            } else if (!googleApiClient.isConnected()) {
                setOnPermissionGrantedCallback(permission -> map.setMyLocationEnabled(true));
            }
        });
    }

    private void tuneContent() {
        binding.pick.setOnClickListener(view -> {
            // Prefer the long-pressed marker, then the last known location of a connected client.
            // Otherwise latLng is null. The address is passed as typed and may be empty.
            if (onAddressPickedCallback != null) {
                // The address is read when the button is clicked, not when it is typed.
                String address = binding.address.getText().toString();
                LatLng latLng;
                if (marker != null) {
                    latLng = marker.getPosition();
                } else {
                    if (hasPermission() && googleApiClient != null && googleApiClient.isConnected()) {
                        // Can return null when no fix is known yet, and that case falls through to
                        // a null position.
                        Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                        if (location != null) {
                            latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        } else {
                            latLng = null;
                        }
                    } else {
                        latLng = null;
                    }
                }
                // The fragment itself is passed along with the chosen position and address.
                onAddressPickedCallback.onAddressPicked(this, latLng, address);
            }
        });
    }


    /*
    LIFECYCLE
     */

    @Override
    public void onResume() {
        super.onResume();
        // The MapView resumes after the fragment does.
        binding.mapPreview.onResume();
    }

    @Override
    public void onPause() {
        // The MapView pauses before the fragment does, which mirrors the order in onResume.
        binding.mapPreview.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        binding.mapPreview.onDestroy();
        // Disconnecting stops the location updates that move the camera. Before the map is ready
        // there is no client.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        binding.mapPreview.onLowMemory();
    }


    /*
    INTERNAL
     */

    public interface OnAddressPickedCallback {

        /**
         * latLng is null when neither a marker nor a last known location was available.
         */
        void onAddressPicked(@NonNull DialogFragment fragment, @Nullable LatLng latLng, @NonNull String address);
    }
}
