/*
 * Robolectric tests of the address picker dialog, run inside a minimal AppCompat host that
 * receives the picked point and address. The tests drive the fine-location permission flow, feed a
 * simulated GPS fix, long-press the map preview and press pick. They then check what reaches the
 * host: the device's coordinates, a null point when the map was never ready, and delivery to a new
 * host instance after the activity is recreated. Each test starts from a freshly set-up host built
 * in openScreen.
 */
package com.quaveria.wilo.ui.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.quaveria.wilo.R;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogFragmentAddressPickerTest {
    /** A screen that shows the picker and takes its answer. */
    public static class Screen extends AppCompatActivity implements DialogFragmentAddressPicker.OnAddressPickedCallback {
        /**
         * Both fields stay null until the picker calls back, so a null latLng after a pick means
         * the picker handed no point.
         */
        LatLng latLng;
        String address;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate because AppCompat needs an AppCompat theme in
            // place when the activity is created.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onAddressPicked(@NonNull DialogFragment fragment, @Nullable LatLng latLng, @NonNull String address) {
            this.latLng = latLng;
            this.address = address;
            // The host closes the picker itself; pick() then runs that pending dismissal.
            fragment.dismiss();
        }

        DialogFragment showPicker() {
            DialogFragment picker = DialogFragmentAddressPicker.newInstance(this);
            picker.show(getSupportFragmentManager(), "picker");
            // Running pending transactions makes the dialog's view exist when show returns;
            // without it, getView() in the tests would be null.
            getSupportFragmentManager().executePendingTransactions();
            return picker;
        }
    }

    private ActivityController<Screen> controller;

    @Before
    public void openScreen() {
        controller = Robolectric.buildActivity(Screen.class).setup();
    }

    private static void pick(DialogFragment picker, String address) {
        View view = picker.getView();
        ((TextView) view.findViewById(R.id.address)).setText(address);
        view.findViewById(R.id.pick).performClick();
        // The dismissal started in onAddressPicked is only queued, so this runs it before the test
        // makes its assertions.
        picker.getFragmentManager().executePendingTransactions();
    }

    @Test
    public void onceLocationIsGrantedTheMapFollowsTheDeviceAndALongPressThereIsPicked() {
        Screen screen = controller.get();
        DialogFragment picker = screen.showPicker();
        shadowOf(Looper.getMainLooper()).idle();
        // The map asked for the location; the user grants it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // The permission result is passed to the fragment directly, standing in for the system's
        // reply after the user grants access.
        picker.onRequestPermissionsResult(101, new String[]{ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.75);
        fix.setLongitude(37.62);
        // The fix at 55.75, 37.62 is delivered through the shadow location manager. The idle that
        // follows lets the map react before the long press.
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The long press, made after the fix, is what makes these coordinates the picked point
        // that is asserted below.
        picker.getView().findViewById(R.id.map_preview).performLongClick();
        pick(picker, "Tverskaya 1");
        assertEquals(asList(55.75, 37.62, "Tverskaya 1"), asList(screen.latLng.latitude, screen.latLng.longitude, screen.address));
    }

    @Test
    public void afterARefusalTheMapTellsWhyItNeedsTheLocation() {
        // With rationale set to true, the picker should explain itself instead of just asking. The
        // explanation is read from the snackbar text found under the window's root view.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        Screen screen = controller.get();
        DialogFragment picker = screen.showPicker();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = picker.getView().getRootView().findViewById(R.id.snackbar_text);
        assertEquals(screen.getString(R.string.dialog_fragment_address_picker_need_fine_location_access_rationale), message.getText().toString());
    }

    @Test
    public void pickAndCloseBeforeTheMapIsReadyHandNoPoint() {
        // Permission is granted, but the main looper is never idled, so the map's callbacks have
        // not run yet; the pick carries the address with a null point.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        Screen screen = controller.get();
        pick(screen.showPicker(), "Tverskaya 1");
        assertEquals("Tverskaya 1", screen.address);
        assertNull(screen.latLng);
    }

    @Test
    public void aPickerRecreatedWithItsScreenHandsThePickToTheNewScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        controller.get().showPicker();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation destroys the first host. The picker is looked up again by its "picker" tag,
        // and its answer must land in the new instance's fields.
        Screen screen = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        pick((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("picker"), "Tverskaya 1");
        assertEquals("Tverskaya 1", screen.address);
    }
}
