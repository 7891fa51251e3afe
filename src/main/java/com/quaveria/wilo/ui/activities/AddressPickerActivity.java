/*
 * Lets the user set an installation's address on a map and returns the updated installation to the
 * caller as the activity result. The installation arrives as a parcelable extra. Once the map
 * loads, a location client starts, and its updates center the camera and drop a first marker.
 * Tapping the map moves the marker and, when online, reverse-geocodes it to fill the address field
 * and preselect a matching region and city. Region and city can also be chosen through
 * TerritoryActivity results, and updateFields enables the city, address and pick controls only
 * once their prerequisites are selected. The pick button writes the address, coordinates and
 * territory ids into the installation and finishes.
 */
package com.quaveria.wilo.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.quaveria.wilo.R;
import com.quaveria.wilo.core.PermissionChecker;
import com.quaveria.wilo.databinding.ActivityAddressPickerBinding;
import com.quaveria.wilo.entities.City;
import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.entities.Region;
import com.quaveria.wilo.managers.ManagerRegions;
import com.quaveria.wilo.utils.AndroidUtils;
import com.quaveria.wilo.workers.WorkerSchedulers;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Single;

public class AddressPickerActivity extends AppCompatActivity {
    /**
     * Both pickers open TerritoryActivity, so these request codes are how onActivityResult tells a
     * region reply from a city reply.
     */
    private static final int REQUEST_REGION = 2;
    private static final int REQUEST_CITY = 3;

    private ActivityAddressPickerBinding binding;
    /**
     * The only marker on the map. While it exists, location fixes center the camera on it instead
     * of on the device, and no new marker is dropped.
     */
    private Marker marker;
    /**
     * Assigned in the getMapAsync callback, so it is null until the map is ready.
     */
    private GoogleMap map;
    /**
     * Object to check if the application has a specific permission.
     */
    private PermissionChecker permissionChecker;
    /**
     * Built inside the map-ready callback, so it stays null until then, which is why the pick
     * handler and onDestroy check it.
     */
    private GoogleApiClient googleApiClient;
    @Nullable
    private ProgressDialog progressDialog;
    /**
     * Received from the caller and sent back with the address, coordinates and territory ids set.
     */
    private Installation mInstallation;
    @Nullable
    private Region selectedRegion = null;
    @Nullable
    private City selectedCity = null;
    /**
     * Filled by the background load in tuneContent; while it is still null, onActivityResult and
     * geocode load it synchronously.
     */
    private ArrayList<Region> mRegions;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The checker gets the first chance at the result, with the settings message for a denial
        // marked never ask again; only results it does not handle reach the superclass.
        if (!permissionChecker.handleOnPermissionResult(permission(),
                grantPermissionSettingsMsg(), this, findViewById(android.R.id.content), requestCode,
                grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Passes the rationale message and root view the checker can use when it has to ask; callers
     * treat false as not yet granted and rely on the granted callback.
     */
    protected boolean hasPermission() {
        return permissionChecker.hasPermission(permission(),
                grantPermissionRationaleMsg(), this, findViewById(android.R.id.content));
    }

    protected void setOnPermissionGrantedCallback(
            PermissionChecker.OnPermissionGrantedCallback onPermissionGrantedCallback) {
        permissionChecker.setOnPermissionGrantedCallback(onPermissionGrantedCallback);
    }

    protected void setOnPermissionGrantRequestDismissedCallback(
            PermissionChecker.OnPermissionGrantRequestDismissedCallback onPermissionGrantRequestDismissedCallback) {
        permissionChecker.setOnPermissionGrantRequestDismissedCallback(
                onPermissionGrantRequestDismissedCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before initMap and tuneContent, which both use its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_address_picker);

        permissionChecker = new PermissionChecker();
        // Read before tuneContent so the pick handler has an installation to fill.
        mInstallation = getIntent().getParcelableExtra(ActivityInstallationMaker.PARAM_INSTALLATION);

        // The saved state goes to the MapView, which also needs the lifecycle calls forwarded at
        // the end of the class.
        initMap(savedInstanceState);
        tuneContent();
    }

    /**
     * Returns fine location permission.
     */
    @NonNull
    protected String permission() {
        return Manifest.permission.ACCESS_FINE_LOCATION;
    }

    /**
     * Returns message to use when app asks permission again.
     */
    protected int grantPermissionRationaleMsg() {
        return R.string.dialog_fragment_address_picker_need_fine_location_access_rationale;
    }

    /**
     * Returns message to use when user selects reject with `never ask again` option.
     */
    protected int grantPermissionSettingsMsg() {
        return R.string.dialog_fragment_address_picker_need_fine_location_access_settings;
    }

    private void initMap(@Nullable Bundle savedInstanceState) {
        // Initializes the maps library so that camera and marker factories work before the map is
        // used.
        MapsInitializer.initialize(this);
        binding.mapPreview.onCreate(savedInstanceState);

        binding.mapPreview.getMapAsync(map -> {
            this.map = map;
            this.map.getUiSettings().setMyLocationButtonEnabled(true);
            // A tap replaces the marker at that point and, when online, geocodes it.
            this.map.setOnMapClickListener(this::putMarker);

            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(@Nullable Bundle bundle) {

                            // With the grant, location updates start right away; without it, they
                            // start only from the granted callback registered below.
                            if (hasPermission()) {
                                //noinspection MissingPermission
                                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                                        LocationRequest.create()
                                                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                                                .setInterval(100),
                                        location -> {
                                            if (marker != null && marker.getPosition() != null)
                                                animateCamera(marker.getPosition());
                                            else
                                                animateCamera(new LatLng(location.getLatitude(), location.getLongitude()));
                                        });
                            } else
                                // The my-location layer waits for the same grant, and only one
                                // granted callback is kept.
                                setOnPermissionGrantedCallback(permission -> {
                                    map.setMyLocationEnabled(true);
                                    //noinspection MissingPermission
                                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                                            LocationRequest.create()
                                                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                                                    .setInterval(100),
                                            location -> {
                                                if (marker != null && marker.getPosition() != null)
                                                    animateCamera(marker.getPosition());
                                                else
                                                    animateCamera(new LatLng(location.getLatitude(), location.getLongitude()));
                                            });
                                });
                        }

                        @Override
                        public void onConnectionSuspended(int i) {

                        }
                    }).build();
            // The connection completes asynchronously through onConnected above.
            googleApiClient.connect();

            // The my-location layer needs ACCESS_FINE_LOCATION, and enabling it without the grant
            // throws a SecurityException. Once the client is connected, its granted callback
            // enables the layer.
            if (hasPermission()) {
                this.map.setMyLocationEnabled(true);
            } else if (!googleApiClient.isConnected()) {
                setOnPermissionGrantedCallback(permission -> map.setMyLocationEnabled(true));
            }
        });
    }

    /**
     * Calls updateFields first so that, with nothing selected, the city, address and pick controls
     * start disabled.
     */
    private void tuneContent() {
        updateFields();

        binding.pick.setOnClickListener(v -> {
            // With an empty address field, the pick button does nothing. The position comes from
            // the marker first, then the last known fix of a connected client. With neither, the
            // installation keeps its earlier coordinates.
            if (binding.address.getText().length() > 0) {
                String address = binding.address.getText().toString();


                LatLng latLng = null;

                if (marker != null)
                    latLng = marker.getPosition();
                else {
                    if (hasPermission() && googleApiClient != null && googleApiClient.isConnected()) {
                        //noinspection MissingPermission
                        Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                        if (location != null)
                            latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    }
                }


                mInstallation.setAddress(address);
                // No position is known when no marker was set and no last location is available
                if (latLng != null) {
                    mInstallation.setLatitude(latLng.latitude);
                    mInstallation.setLongitude(latLng.longitude);
                }
                // updateFields enables pick only when both a region and a city are selected, so
                // both are non-null here.
                mInstallation.setRegionId(selectedRegion.getId());
                mInstallation.setCityId(selectedCity.getId());

                returnResult();
            }
        });

        // Loads the local regions off the UI thread and stores a copy on the UI thread.
        ManagerRegions.INSTANCE.listLocal()
                .observeOn(WorkerSchedulers.INSTANCE.ui())
                .subscribeOn(WorkerSchedulers.INSTANCE.bg())
                .subscribe(regions -> {
                    mRegions = new ArrayList<>(regions);
                });

        // The city belongs to the region, so opening the region picker clears both selections; it
        // passes -1 rather than a region id.
        binding.addressRegion.setOnClickListener(v -> {
            selectedRegion = null;
            selectedCity = null;
            updateFields();
            final Intent intent = new Intent(this, TerritoryActivity.class);
            intent.putExtra(TerritoryActivity.ARG_TERRITORY_ID, -1);
            startActivityForResult(intent, REQUEST_REGION);
        });

        // Only the city is cleared. The city button is enabled only with a region selected, so
        // that region's id is passed to the picker.
        binding.addressCity.setOnClickListener(v -> {
            selectedCity = null;
            updateFields();
            final Intent intent = new Intent(this, TerritoryActivity.class);
            intent.putExtra(TerritoryActivity.ARG_TERRITORY_ID, selectedRegion.getId().intValue());
            startActivityForResult(intent, REQUEST_CITY);
        });
    }

    /**
     * Enabled states follow from the selections. For example, a region with no city enables the
     * city field but leaves address and pick disabled.
     */
    private void updateFields() {
        binding.addressCity.setEnabled(selectedRegion != null);
        binding.addressCity.setText(selectedCity == null ? "" : selectedCity.getName());
        binding.addressRegion.setText(selectedRegion == null ? "" : selectedRegion.getName());
        binding.address.setEnabled(selectedRegion != null && selectedCity != null);
        binding.pick.setEnabled(binding.address.isEnabled());
    }

    private void returnResult() {
        final Intent returnIntent = new Intent();
        // Returned under the same key the caller used to pass the installation in.
        returnIntent.putExtra(ActivityInstallationMaker.PARAM_INSTALLATION, mInstallation);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the selections as the click handler cleared them.
        if (requestCode == REQUEST_REGION && resultCode == Activity.RESULT_OK) {
            // The default is -1 if the extra is missing, and it is compared with each region id
            // narrowed to int. A returned 7 selects the region whose id is 7.
            long result = data.getLongExtra(TerritoryActivity.ARG_RESULT, -1);
            // A result can arrive before the background load, so the regions are then read here.
            if (mRegions == null) {
                mRegions = new ArrayList<>(ManagerRegions.INSTANCE.listLocal().toBlocking().value());
            }
            // With no match, selectedRegion stays null from the click handler and the fields are
            // left as they were.
            for (final Region region : mRegions) {
                if (region.getId().intValue() == result) {
                    selectedRegion = region;
                    updateFields();
                    break;
                }
            }
        } else if (REQUEST_CITY == requestCode && selectedRegion != null && resultCode == Activity.RESULT_OK) {
            long result = data.getLongExtra(TerritoryActivity.ARG_RESULT, -1);
            // With no match, selectedCity stays null, so address and pick stay disabled.
            for (final City city : selectedRegion.getCities()) {
                if (city.getId().intValue() == result) {
                    selectedCity = city;
                    updateFields();
                    break;
                }
            }

        }
    }

    /**
     * Animates to zoom 16. A marker is placed only when none exists yet, so later fixes move the
     * camera but not the marker.
     */
    private void animateCamera(LatLng latLng) {
        map.animateCamera(CameraUpdateFactory
                .newLatLngZoom(latLng, 16));

        if (marker == null)
            putMarker(latLng);
    }

    private void putMarker(LatLng latLng) {
        // Clearing the map removes every overlay, including the previous marker and its info
        // window, before the new marker is added.
        map.clear();

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);

        marker = map.addMarker(markerOptions);

        // Offline, the marker is placed but the address field and selections stay unchanged.
        if (AndroidUtils.isNetworkConnected(this))
            geocode(marker);
    }

    /**
     * Runs the Geocoder on the background scheduler and applies the result on the UI thread, with
     * the progress dialog shown for the whole lookup.
     */
    private void geocode(Marker marker) {
        LatLng pos = marker.getPosition();

        startProgressDialog();

        Single.fromCallable(() -> {
            // An IOException leaves this null, and the subscriber treats null the same as an empty
            // result.
            List<Address> addresses = null;
            Geocoder geocoder = new Geocoder(this,
                    Locale.getDefault());

            try {
                // At most one address is requested.
                addresses = geocoder.getFromLocation(
                        pos.latitude, pos.longitude, 1);

            } catch (IOException e) {
                e.printStackTrace();
            }

            return addresses;
        })
                .subscribeOn(WorkerSchedulers.INSTANCE.bg())
                .observeOn(WorkerSchedulers.INSTANCE.ui())
                .subscribe(addresses -> {
                    // With no result, only the dialog is closed, and the address field and
                    // selections stay as they were.
                    if (addresses == null || addresses.isEmpty()) {
                        stopProgressDialog();
                        return;
                    }


                    // Only the first result is read: its first address line, its locality and its
                    // admin area.
                    String address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();

                    // Without an address line, the field keeps its previous text and the marker
                    // gets no title.
                    if (marker != null && address != null) {
                        marker.setTitle(address);
                        marker.showInfoWindow();
                        binding.address.setText(address);
                    }

                    // The region is matched case-insensitively by name against the admin area, and
                    // the city only among the matched region's cities. A region that differs from
                    // the selected one clears the selected city. When nothing matches, the earlier
                    // selection stays, and the city is then searched in that earlier region.
                    if (state != null) {
                        // The background region load may not have finished yet, so the regions are
                        // read synchronously here.
                        if (mRegions == null) {
                            mRegions = new ArrayList<>(ManagerRegions.INSTANCE.listLocal().toBlocking().value());
                        }
                        for (final Region region : mRegions) {
                            if (state.equalsIgnoreCase(region.getName())) {
                                if (!region.equals(selectedRegion)) {
                                    selectedCity = null;
                                }
                                selectedRegion = region;
                                break;
                            }
                        }

                        if (city != null && selectedRegion != null) {
                            for (final City cityEntity : selectedRegion.getCities()) {
                                if (city.equalsIgnoreCase(cityEntity.getName())) {
                                    selectedCity = cityEntity;
                                    break;
                                }
                            }
                        }
                        // If both a region and a city were matched, this enables the address field
                        // and the pick button.
                        updateFields();
                        stopProgressDialog();
                    }
                    // Also reached after the earlier stop, and then it does nothing because the
                    // dialog field is already null.
                    stopProgressDialog();
                });
    }

    /**
     * A second lookup that starts while a dialog is showing reuses it, and the first lookup to
     * finish dismisses it. The user cannot cancel the dialog.
     */
    private void startProgressDialog() {
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.activity_address_picker_progress_dialog_msg));
            progressDialog.show();
        }
    }

    private void stopProgressDialog() {
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The MapView is resumed after the superclass and paused before it.
     */
    @Override public void onResume() {
        super.onResume();
        binding.mapPreview.onResume();
    }

    @Override public void onPause() {
        binding.mapPreview.onPause();
        super.onPause();
    }

    @Override public void onDestroy() {
        // The map view is destroyed before the location client is disconnected.
        binding.mapPreview.onDestroy();
        // Before the map is ready there is no client.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Lets the MapView release memory when the system runs low.
     */
    @Override public void onLowMemory() {
        super.onLowMemory();
        binding.mapPreview.onLowMemory();
    }
}
