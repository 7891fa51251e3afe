/*
 * Tests the installation form ActivityInstallationMaker and the address screens it opens,
 * AddressPickerActivity and TerritoryActivity, online after sign-in. In @Before the form is opened
 * for code A1001 and the regions are loaded. Child screens are not really launched: started takes
 * the intent a screen requested for a result, a test builds that activity from it or makes up a
 * result, and receive hands the result back and idles the main looper. GeocoderAnswer replaces
 * Geocoder, so a map tap gives a fixed street and admin area and a settable locality; Gallery
 * answers media store queries from files in the cache dir.
 */
package com.quaveria.wilo.ui.activities;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.databinding.DataBindingUtil;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.quaveria.wilo.Host;
import com.quaveria.wilo.WithServer;
import com.quaveria.wilo.R;
import com.quaveria.wilo.converters.ConverterDate;
import com.quaveria.wilo.core.App;
import com.quaveria.wilo.databinding.ActivityInstallationMakerBinding;
import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.managers.ManagerInstallations;
import com.quaveria.wilo.workers.WorkerDatabase;
import com.quaveria.wilo.workers.WorkerSchedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityInstallationMakerTest.GeocoderAnswer.class)
public class ActivityInstallationMakerTest extends WithServer {
    /**
     * The form under test, opened again before every test by openFormOnline.
     */
    private ActivityInstallationMaker maker;

    /** This host's geocoder: Khimki (or another locality) in the Moscow Oblast, names in another case. */
    @Implements(Geocoder.class)
    public static class GeocoderAnswer {
        static String locality = "KHIMKI";

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(null);
            address.setAddressLine(0, "1 Lenina St");
            address.setLocality(locality);
            address.setAdminArea("moscow oblast");
            return singletonList(address);
        }
    }

    /** This host's media store: image n is the file n.jpg in the cache dir, while that exists. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() {return true;}
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor uses the caller's projection and has at most one row, holding the file
            // path.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The media id is the uri's last segment, so a uri ending in media/3 maps to 3.jpg in
            // the cache dir; a missing file leaves the cursor empty.
            File image = new File(getContext().getCacheDir(), uri.getLastPathSegment() + ".jpg");
            if (image.exists()) cursor.addRow(new Object[]{image.getPath()});
            return cursor;
        }
        /**
         * Only queries are answered; the other operations store and return nothing.
         */
        @Override public String getType(Uri uri) {return null;}
        @Override public Uri insert(Uri uri, ContentValues values) {return null;}
        @Override public int delete(Uri uri, String selection, String[] args) {return 0;}
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {return 0;}
    }

    @Before
    public void openFormOnline() {
        Host.signIn();
        // Reset here, because GeocoderAnswer.locality is static and one test changes it.
        GeocoderAnswer.locality = "KHIMKI";
        // Screens are used by touch: there the date field gives its focus back without refocusing.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so the gallery, camera and location actions do not stop at permission
        // requests.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, CAMERA, ACCESS_FINE_LOCATION);
        Installation installation = new Installation();
        installation.setQrCode("A1001");
        // buildIntent carries an installation with only its QR code set, like a new installation.
        maker = Robolectric.buildActivity(ActivityInstallationMaker.class, ActivityInstallationMaker.buildIntent(app, installation)).setup().get();
        // Setup is not finished until the regions are in the local database, since the address
        // picker matches against them.
        Host.await(() -> !WorkerDatabase.INSTANCE.regionsList().toBlocking().value().isEmpty());
    }

    private AddressPickerActivity openPicker() throws Exception {
        maker.findViewById(R.id.pick_address).performClick();
        // The picker is built from the intent the form requested, so it gets the form's
        // installation.
        AddressPickerActivity picker = Robolectric.buildActivity(AddressPickerActivity.class, started(maker)).setup().get();
        // The picker matches names against the regions it loads in the background.
        Field regions = AddressPickerActivity.class.getDeclaredField("mRegions");
        regions.setAccessible(true);
        Host.await(() -> regions.get(picker));
        return picker;
    }

    /** The device gets a GPS fix, the user taps the map, then Pick; the form gets the result. */
    private Intent pickAddressOnMap(AddressPickerActivity picker) {
        tapMap(picker);
        picker.findViewById(R.id.pick).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        // The result goes back to the form, with the intent the picker was started with as the
        // request.
        receive(maker, picker.getIntent(), result);
        return result;
    }

    /** The device gets a GPS fix and the user taps the map there, which is geocoded. */
    private static void tapMap(AddressPickerActivity picker) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.89);
        // These coordinates end up on the stored installation and in the form's coordinates line.
        fix.setLongitude(37.44);
        shadowOf((LocationManager) picker.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling lets the picker handle the location update before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.map_preview).performClick();
        // Geocoding finishes asynchronously; the tap is complete once the address view shows text.
        Host.await(() -> text(picker, R.id.address).length() > 0);
    }

    private static Intent started(Activity from) {
        // Takes the latest intent started for a result and removes it from the shadow, so the next
        // call sees the next one.
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    private static void receive(Activity to, Intent request, Intent result) {
        shadowOf(to).receiveResult(request, Activity.RESULT_OK, result);
        // Idling the main looper runs the work the result posted before the test checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> shown(TerritoryActivity territories) {
        RecyclerView list = territories.findViewById(R.id.recycler_view);
        // Only laid-out children are read, so the names are the visible rows in display order.
        Host.await(() -> list.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void registerStoresTheFilledInstallationWithCopiesOfItsPhotosAndReturnsToTheCodeScreen() throws Exception {
        // Focusing the date field opens the calendar dialog fragment, which is awaited by its tag.
        maker.findViewById(R.id.date).requestFocus();
        CalendarDatePickerDialogFragment calendar = Host.await(() -> (CalendarDatePickerDialogFragment)
                maker.getSupportFragmentManager().findFragmentByTag("CalendarDatePickerDialogFragment"));
        calendar.onDayOfMonthSelected(2024, Calendar.MAY, 17);
        // Done commits the chosen day to the form, which shows it as day.month.year.
        calendar.getView().findViewById(R.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("17.05.2024", text(maker, R.id.date));

        // An image the media store no longer has adds nothing.
        Robolectric.setupContentProvider(Gallery.class, "media");
        maker.findViewById(R.id.photo_load).performClick();
        // No 9.jpg exists in the cache dir, so the provider returns no row for this uri.
        receive(maker, started(maker), new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        // Six gallery images at once, content uris of the media store: five are kept.
        ClipData clip = null;
        // Files 0.jpg to 5.jpg are created, so every one of the six uris resolves; the clip starts
        // with the first uri and the others are added as items.
        for (int i = 0; i < 6; i++) {
            new File(maker.getCacheDir(), i + ".jpg").createNewFile();
            Uri uri = Uri.parse("content://media/external/images/media/" + i);
            if (clip == null) clip = ClipData.newRawUri("", uri); else clip.addItem(new ClipData.Item(uri));
        }
        Intent images = new Intent();
        images.setClipData(clip);
        maker.findViewById(R.id.photo_load).performClick();
        receive(maker, started(maker), images);
        RecyclerView photos = maker.findViewById(R.id.photos_list);
        // Besides five items, at least one row must be laid out, so that its remove button exists
        // to click.
        Host.await(() -> photos.getAdapter().getItemCount() == 5 && photos.getChildCount() > 0);
        // A second tap before the list is laid out again removes nothing more.
        View remove = photos.getChildAt(0).findViewById(R.id.remove);
        remove.performClick();
        remove.performClick();

        // The camera writes its photo to the file behind the FileProvider uri it was given.
        maker.findViewById(R.id.photo_make).performClick();
        Intent capture = started(maker);
        // The file is looked up by the uri's last segment in the app's external Pictures dir, and
        // one byte is enough to make a non-empty photo.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(maker.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(9);
        }
        // The camera returns no data intent, so the form depends only on the file it named.
        receive(maker, capture, null);
        // 0.jpg to 4.jpg were kept; removing the first leaves 1.jpg to 4.jpg, and the shot makes
        // five again, as the final check expects.
        Host.await(() -> photos.getAdapter().getItemCount() == 5);

        ((TextView) maker.findViewById(R.id.clientName)).setText("Oleg Orlov");
        ((TextView) maker.findViewById(R.id.clientPhone)).setText("+7 900 123-45-67");
        pickAddressOnMap(openPicker());
        while (shadowOf(maker).getNextStartedActivity() != null) ; // screens started so far
        // Register stores the installation and returns to the code screen, which is the next
        // started activity once the earlier ones are drained.
        maker.findViewById(R.id.register).performClick();

        assertEquals(ActivityCodeChecker.class.getName(), Host.nextStartedActivity().getComponent().getClassName());
        // The first local row is the one just registered, the only row stored in this test.
        Installation stored = ManagerInstallations.INSTANCE.listLocal(0, 10).toBlocking().value().get(0);
        // Region 2 and city 21 are the ids the picker matched for the geocoded admin area and
        // locality; the coordinates are those of the GPS fix.
        assertEquals(asList("A1001", Installation.Status.ON_DEVICE, Installation.Action.REGISTER, "17.05.2024",
                        "1 Lenina St", 55.89, 37.44, 2L, 21L, "Oleg Orlov", "+7 900 123-45-67"),
                asList(stored.getQrCode(), stored.getStatus(), stored.getAction(), ConverterDate.toString(stored.getDate()),
                        stored.getAddress(), stored.getLatitude(), stored.getLongitude(), stored.getRegionId(), stored.getCityId(),
                        stored.getClientName(), stored.getClientPhone()));
        File copies = new File(stored.getPhotosDirPath());
        // The copies are placed in their own folder directly under the app's photos directory.
        assertEquals(App.INSTANCE().getPhotosDirPath(), copies.getParent());
        // Compared as sets because File.list returns names in no defined order.
        assertEquals(new HashSet<>(asList("1.jpg", "2.jpg", "3.jpg", "4.jpg", shot.getName())), new HashSet<>(asList(copies.list())));
    }

    @Test
    public void aFieldMissingShowsNotAllFieldsFilledAndStoresNothing() {
        ((TextView) maker.findViewById(R.id.clientName)).setText("Oleg Orlov");
        // Only the client name is filled, so saving must be refused.
        maker.findViewById(R.id.save).performClick();
        assertEquals(maker.getString(R.string.activity_installation_maker_alert_msg_not_all_fields_filled), Host.latestDialogMessage());
        assertTrue(ManagerInstallations.INSTANCE.listLocal(0, 10).toBlocking().value().isEmpty());
    }

    @Test
    public void aTapOnTheMapGeocodesTheAddressAndPickReturnsTheInstallationToTheForm() throws Exception {
        AddressPickerActivity picker = openPicker();
        // Pick stays disabled until a tapped address exists.
        assertFalse(picker.findViewById(R.id.pick).isEnabled());
        Installation picked = pickAddressOnMap(picker).getParcelableExtra(ActivityInstallationMaker.PARAM_INSTALLATION);
        assertEquals(asList("A1001", "1 Lenina St", 55.89, 37.44, 2L, 21L),
                asList(picked.getQrCode(), picked.getAddress(), picked.getLatitude(), picked.getLongitude(), picked.getRegionId(), picked.getCityId()));

        ActivityInstallationMakerBinding form = DataBindingUtil.findBinding(maker.findViewById(R.id.save));
        // The form joins region, city and street with commas, using the app's spelling of the
        // names instead of the geocoder's.
        assertEquals("Moscow Oblast, Khimki, 1 Lenina St", form.address.getText().toString());
        // The coordinates sit in the second child of the address field's parent, as latitude and
        // longitude separated by a comma.
        assertEquals("55.89, 37.44", ((TextView) ((ViewGroup) form.address.getParent()).getChildAt(1)).getText().toString());
    }

    @Test
    public void aTapInAnotherRegionWhoseCityIsUnknownClearsTheChosenCity() throws Exception {
        AddressPickerActivity picker = openPicker();
        picker.findViewById(R.id.addressRegion).performClick();
        // Made-up territory results choose region 1 and then city 11, both named Moscow.
        receive(picker, started(picker), new Intent().putExtra(TerritoryActivity.ARG_RESULT, 1L));
        picker.findViewById(R.id.addressCity).performClick();
        receive(picker, started(picker), new Intent().putExtra(TerritoryActivity.ARG_RESULT, 11L));
        assertEquals(asList("Moscow", "Moscow"), asList(text(picker, R.id.addressRegion), text(picker, R.id.addressCity)));

        // DOLGOPRUDNY matches no city the app knows, so after the tap the region follows the
        // geocoded admin area, the city is cleared, and Pick stays disabled.
        GeocoderAnswer.locality = "DOLGOPRUDNY";
        tapMap(picker);
        assertEquals(asList("Moscow Oblast", ""), asList(text(picker, R.id.addressRegion), text(picker, R.id.addressCity)));
        assertFalse(picker.findViewById(R.id.pick).isEnabled());
    }

    @Test
    public void beforeRegionsHaveLoadedTypingInTheSearchIsSafeAndAChosenRegionIsMatched() {
        // Holds background work, so the regions have not loaded when the picker and the territory
        // list open.
        CountDownLatch loading = Host.hold(WorkerSchedulers.INSTANCE.bg(), 4);
        maker.findViewById(R.id.pick_address).performClick();
        AddressPickerActivity picker = Robolectric.buildActivity(AddressPickerActivity.class, started(maker)).setup().get();
        picker.findViewById(R.id.addressRegion).performClick();
        Intent request = started(picker);
        TerritoryActivity regions = Robolectric.buildActivity(TerritoryActivity.class, request).setup().get();
        Toolbar toolbar = regions.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("OBLAST", false);
        receive(picker, request, new Intent().putExtra(TerritoryActivity.ARG_RESULT, 2L));
        // The region chosen by id 2 is shown by name even while loading is still held.
        assertEquals("Moscow Oblast", text(picker, R.id.addressRegion));
        // Releases the held background work.
        loading.countDown();
        shown(regions); // the list still arrives
    }

    @Test
    public void territoriesAreSortedByNameFilteredIgnoringCaseAndATapReturnsTheId() throws Exception {
        AddressPickerActivity picker = openPicker();
        picker.findViewById(R.id.addressRegion).performClick();
        TerritoryActivity regions = Robolectric.buildActivity(TerritoryActivity.class, started(picker)).setup().get();
        // Regions are listed sorted by name.
        assertEquals(asList("Leningrad Oblast", "Moscow", "Moscow Oblast"), shown(regions));

        Toolbar toolbar = regions.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("OBLAST", false);
        // Upper-case OBLAST matches the mixed-case names, so filtering ignores case.
        assertEquals(asList("Leningrad Oblast", "Moscow Oblast"), shown(regions));
        ((RecyclerView) regions.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        // The second visible row is Moscow Oblast, and tapping it returns its id, 2.
        assertEquals(2L, shadowOf(regions).getResultIntent().getLongExtra(TerritoryActivity.ARG_RESULT, -1));

        // Back in the picker, City lists the chosen region's cities.
        receive(picker, regions.getIntent(), shadowOf(regions).getResultIntent());
        assertEquals("Moscow Oblast", text(picker, R.id.addressRegion));
        picker.findViewById(R.id.addressCity).performClick();
        TerritoryActivity cities = Robolectric.buildActivity(TerritoryActivity.class, started(picker)).setup().get();
        // With region 2 chosen, City lists that region's cities sorted by name.
        assertEquals(asList("Balashikha", "Khimki", "Podolsk"), shown(cities));
    }
}
