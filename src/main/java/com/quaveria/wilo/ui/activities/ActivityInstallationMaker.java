/*
 * Builds the screen where a user records an installation: a date, an address picked on another
 * screen, client fields and up to a few photos, then saves or registers it. onCreate binds a fresh
 * model, sets up the toolbar and widget listeners, and refreshes regions from the network when
 * connected. Picker, camera and address screens return through onActivityResult, which fills the
 * photo adapter or the model. Saving copies the adapter's photo files into a new directory, copies
 * model values onto the Installation passed in the intent, and inserts it on the database
 * scheduler. A single progress dialog is shared by the region refresh and the save, and the
 * permission fields must be set before each request so the permission result can be routed.
 */
package com.quaveria.wilo.ui.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.URLUtil;

import com.annimon.stream.Stream;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.quaveria.wilo.R;
import com.quaveria.wilo.adapters.AdapterActivityInstallationMakerPhotosList;
import com.quaveria.wilo.core.App;
import com.quaveria.wilo.core.PermissionChecker;
import com.quaveria.wilo.databinding.ActivityInstallationMakerBinding;
import com.quaveria.wilo.entities.City;
import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.entities.Region;
import com.quaveria.wilo.managers.ManagerRegions;
import com.quaveria.wilo.managers.ManagerUsers;
import com.quaveria.wilo.model.ModelActivityInstallationMaker;
import com.quaveria.wilo.ui.activities.core.OfflineModeActivity;
import com.quaveria.wilo.utils.AndroidUtils;
import com.quaveria.wilo.workers.WorkerDatabase;
import com.quaveria.wilo.workers.WorkerSchedulers;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ActivityInstallationMaker extends OfflineModeActivity<ActivityInstallationMakerBinding> {

    public static final String PARAM_INSTALLATION = "PARAM_INSTALLATION";

    /**
     * Request codes that tell onActivityResult which launched screen is answering.
     */
    private static final int REQUEST_PHOTO_LOAD = 1;
    private static final int REQUEST_PHOTO_MAKE = 2;
    private static final int REQUEST_TERRITORY = 3;
    /**
     * Passed to the photo adapter as its size limit.
     */
    private static final int PHOTOS_LIST_MAX_SIZE = 5;

    private ProgressDialog progressDialog;
    private ConnectivityManager connectivityManager;
    private AdapterActivityInstallationMakerPhotosList adapter;

    /**
     * The next two fields record which permission and settings message the latest request used, so
     * onRequestPermissionsResult can pass them back to the checker.
     */
    private PermissionChecker permissionChecker;
    private int grantPermissionSettingsMsg;
    private String permission;

    /**
     * Holds the camera's target file between launching the capture intent and its result.
     */
    private File lastPhotoFile;

    /**
     * Taken from the launch intent; region and city ids are set on it when an address returns, and
     * the remaining fields only at save time.
     */
    private Installation mInstallation;

    @NonNull
    static Intent buildIntent(@NonNull Context context, @NonNull Installation item) {
        return new Intent(context, ActivityInstallationMaker.class).putExtra(PARAM_INSTALLATION, item);
    }

    @Override
    protected int onContentLayoutResourceSet() {
        return R.layout.activity_installation_maker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        permissionChecker = new PermissionChecker();

        bindModel();
        tuneToolbar();
        tuneContent();

        requestRegions();
    }

    private void bindModel() {
        // This is null if the activity was started without the extra.
        mInstallation = getIntent().getParcelableExtra(PARAM_INSTALLATION);
        ModelActivityInstallationMaker model = new ModelActivityInstallationMaker();
        // The form's date starts as the current moment until the user picks another.
        model.setDate(new Date());
        binding().setModel(model);
    }

    private void tuneToolbar() {
        setSupportActionBar(binding().included.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_nav_back);
            actionBar.setIcon(R.drawable.logo_toolbar);

            // The title becomes the last signed-in user's full name, loaded on the database
            // scheduler and applied on the UI scheduler.
            ManagerUsers.INSTANCE.getLastAuthenticatedUser()
                    .subscribeOn(WorkerSchedulers.INSTANCE.db())
                    .observeOn(WorkerSchedulers.INSTANCE.ui())
                    .subscribe(user -> actionBar.setTitle(user.getFullName()));
        }
    }

    @SuppressWarnings("PrivateMemberAccessBetweenOuterAndInnerClass")
    private void tuneContent() {
        // With no key listener the date field can't be typed into, so focusing it is the only way
        // to change the date.
        binding().date.setKeyListener(null);
        binding().date.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // Dropping focus at once lets the next tap focus the field again and reopen the
                // picker.
                binding().date.clearFocus();

                // The picker opens on today's date, whatever date the model currently holds.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());

                CalendarDatePickerDialogFragment calendarDatePickerDialogFragment = new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener((fragment, year, monthOfYear, dayOfMonth) ->
                                setPickedDate(fragment, year, monthOfYear, dayOfMonth))
                        .setFirstDayOfWeek(Calendar.SUNDAY)
                        .setPreselectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                        .setThemeCustom(R.style.App_DialogCalendarDatePicker);
                calendarDatePickerDialogFragment.show(getSupportFragmentManager(), CalendarDatePickerDialogFragment.class.getSimpleName());

            }
        });

        binding().pickAddress.setOnClickListener(v -> {
            // The current installation goes along so the address screen can start from it.
            Intent intent = new Intent(this, AddressPickerActivity.class);
            intent.putExtra(PARAM_INSTALLATION, mInstallation);
            startActivityForResult(intent, REQUEST_TERRITORY);
        });
        binding().photoLoad.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
            // EXTRA_ALLOW_MULTIPLE exists only from API 18, so older devices get a single-image
            // picker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(intent, REQUEST_PHOTO_LOAD);
        });
        binding().photoMake.setOnClickListener(v -> photoMake());
        // Vertical scrolling is turned off for the photo list's own layout manager.
        binding().photosList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding().photosList.setAdapter(adapter = new AdapterActivityInstallationMakerPhotosList(PHOTOS_LIST_MAX_SIZE));
        binding().save.setOnClickListener(v -> handleInstallation(Installation.Action.SAVE));
        binding().register.setOnClickListener(v -> handleInstallation(Installation.Action.REGISTER));
    }

    /**
     * Calendar.getInstance() keeps the current time of day, so only year, month and day change;
     * months are zero-based, matching the Calendar.MONTH value used to preselect.
     */
    void setPickedDate(CalendarDatePickerDialogFragment dialogFragment, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        binding().getModel().setDate(calendar.getTime());
    }

    /**
     * The file name starts with the current time in milliseconds and ends in .jpeg, inside the
     * app's own pictures directory; returns null if it can't be created.
     */
    private File newPhotoFile() {
        File file = null;
        try {
            file = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".jpeg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (IOException ex) {
            // Error occurred while creating the File
        }
        return file;
    }

    private void photoMake() {
        // Recorded before the check so a later permission result knows this was the camera
        // request.
        permission = Manifest.permission.CAMERA;
        grantPermissionSettingsMsg = R.string.activity_installation_maker_need_camera_settings;
        // When the permission is present the camera starts at once; otherwise callbacks are
        // registered so a later grant starts it, and a dismissed request does nothing.
        if (permissionChecker.hasPermission(
                Manifest.permission.CAMERA, R.string.activity_installation_maker_need_camera_rationale,
                this, binding().getRoot())) {
            photoMakeImpl();
        } else {
            permissionChecker.setOnPermissionGrantRequestDismissedCallback(permission -> {
            });
            permissionChecker.setOnPermissionGrantedCallback(permission -> {
                if (Manifest.permission.CAMERA.equals(permission)) {
                    photoMakeImpl();
                }
            });
        }
    }

    private void photoMakeImpl() {
        lastPhotoFile = newPhotoFile();
        if (lastPhotoFile != null) {
            // The authority must match the FileProvider registered for the app, or getUriForFile
            // cannot build the content URI.
            String authority = getPackageName() + ".fileprovider";
            Uri uri = FileProvider.getUriForFile(this, authority, lastPhotoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
            List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Each activity that can handle the capture intent gets read and write access to the
            // URI, so whichever camera app runs can write the photo into it.
            Stream.of(resolveInfoList).forEach(resolveInfo -> {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            });
            startActivityForResult(intent, REQUEST_PHOTO_MAKE);
        } else {
            // A null file means the temp file couldn't be created, reported as a storage-space
            // problem.
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.activity_installation_maker_alert_msg_error_space)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    private void handleInstallation(@NonNull Installation.Action action) {
        // Reading the chosen photos needs storage access, so saving and registering both go
        // through this check first.
        permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        grantPermissionSettingsMsg = R.string.activity_installation_maker_need_camera_settings;
        if (permissionChecker.hasPermission(
                permission, R.string.activity_installation_maker_need_read_external_storage_rationale,
                this, binding().getRoot())) {
            handleInstallationImpl(action);
        } else {
            // If the storage request is dismissed, the rationale is shown again as a dialog and
            // nothing is saved.
            permissionChecker.setOnPermissionGrantRequestDismissedCallback(permission -> {
                if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setMessage(R.string.activity_installation_maker_need_read_external_storage_rationale)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            });
            permissionChecker.setOnPermissionGrantedCallback(permission -> {
                if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    handleInstallationImpl(action);
                }
            });
        }
    }

    /**
     * Validation happens after the dialog starts, so every failure branch must stop it before
     * showing its alert.
     */
    private void handleInstallationImpl(@NonNull Installation.Action action) {
        startProgressDialog();
        if (binding().getModel().isFilled()) {
            if (mInstallation != null) {
                // Each save gets its own directory named by the current time in milliseconds;
                // mkdirs returns false if it can't create it, including when it already exists.
                File photosDir = new File(App.INSTANCE().getPhotosDirPath() + File.separator + System.currentTimeMillis());
                boolean photosDirCreated = photosDir.mkdirs();
                if (!photosDirCreated) {
                    stopProgressDialog();
                    new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setMessage(R.string.activity_installation_maker_alert_msg_error_space)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                } else {
                    try {
                        // A copy failure returns before the installation is changed or stored.
                        for (File f : adapter.getContent()) {
                            FileUtils.copyFileToDirectory(f, photosDir);
                        }
                    } catch (IOException e) {
                        stopProgressDialog();
                        new AlertDialog.Builder(this)
                                .setCancelable(false)
                                .setMessage(R.string.activity_installation_maker_alert_msg_error_space)
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                        return;
                    }

                    // The form values are copied only once the photos are in place, and the
                    // installation then points at the new directory.
                    mInstallation.setDate(binding().getModel().getDate());
                    mInstallation.setAddress(binding().getModel().getAddressOnly());
                    mInstallation.setLatitude(binding().getModel().getLatLng().latitude);
                    mInstallation.setLongitude(binding().getModel().getLatLng().longitude);
                    mInstallation.setClientName(binding().getModel().getClientName());
                    mInstallation.setClientPhone(binding().getModel().getClientPhone());
                    mInstallation.setPhotosDirPath(photosDir.getAbsolutePath());
                    mInstallation.setAction(action);

                    WorkerDatabase.INSTANCE.insertInstallation(mInstallation)
                            .subscribeOn(WorkerSchedulers.INSTANCE.db())
                            .observeOn(WorkerSchedulers.INSTANCE.ui())
                            .subscribe(
                                    installation -> {
                                        stopProgressDialog();
                                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back
                                        // can't return to this filled-in form.
                                        startActivity(ActivityCodeChecker.buildIntent(this).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                    },
                                    error -> {
                                        stopProgressDialog();
                                        new AlertDialog.Builder(this)
                                                .setCancelable(false)
                                                .setMessage(R.string.error_unknown)
                                                .setPositiveButton(android.R.string.ok, null)
                                                .show();
                                    }
                            );
                }
            }
        } else {
            stopProgressDialog();
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.activity_installation_maker_alert_msg_not_all_fields_filled)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        stopProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The checker gets the permission and message recorded by the last request; results it
        // doesn't handle go to the superclass.
        if (!permissionChecker.handleOnPermissionResult(
                permission, grantPermissionSettingsMsg,
                this, binding().getRoot(),
                requestCode, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as Back, the installations-list item opens that list, and other items go to
        // the superclass.
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.installations_list) {
            startActivity(ActivityInstallationsList.buildIntent(this));
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Only one dialog exists at a time: a second start while one is showing does nothing, so the
     * region refresh and a save share it and the first stop closes it.
     */
    final void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.activity_installation_maker_progress_dialog_msg));
            progressDialog.show();
        }
    }

    final void stopProgressDialog() {
        // Clearing the field lets the next start create a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked data is read in order: a file URL is used directly; otherwise clip data
        // (multiple selection); otherwise the single content URI. A null URI becomes the string
        // "null", which isn't a file URL, so those later branches are tried.
        if (requestCode == REQUEST_PHOTO_LOAD && resultCode == RESULT_OK && data != null) {
            List<File> photosList = new ArrayList<>();
            ClipData clipData = data.getClipData();
            Uri uri = data.getData();
            String filePath = String.valueOf(uri);
            if (URLUtil.isFileUrl(filePath)) {
                File file = new File(uri.getPath());
                photosList.add(file);
            } else if (clipData != null) {
                // An image that the media store cannot resolve to a file is left out.
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    File file = toFile(clipData.getItemAt(i).getUri());
                    if (file != null) photosList.add(file);
                }
            } else if (uri != null) {
                File file = toFile(uri);
                if (file != null) photosList.add(file);
            }
            // The adapter is only updated when at least one file was found.
            if (photosList.size() > 0) adapter.updateContent(photosList);
        } else if (requestCode == REQUEST_PHOTO_MAKE) {
            List<File> photosList = new ArrayList<>();
            if (lastPhotoFile != null && lastPhotoFile.exists() && lastPhotoFile.length() > 0) {
                photosList.add(lastPhotoFile);
                // Clearing the field stops the same file from being added again by a later result.
                lastPhotoFile = null;
            }
            if (photosList.size() > 0) adapter.updateContent(photosList);
        } else if (requestCode == REQUEST_TERRITORY && resultCode == RESULT_OK && data != null) {
            Installation installation = data.getParcelableExtra(PARAM_INSTALLATION);
            if(installation != null) {
                // Region and city names are looked up synchronously by id so the form can show
                // names, while only the ids are stored on the installation.
                Region region = WorkerDatabase.INSTANCE.regionById(installation.getRegionId());
                City city = WorkerDatabase.INSTANCE.cityById(installation.getCityId());
                // Coordinates, names and address go into the model that the save later reads; the
                // ids go straight onto the installation.
                binding().getModel().setLatLng(new LatLng(installation.getLatitude(), installation.getLongitude()));
                binding().getModel().setRegion(region.getName());
                binding().getModel().setCity(city.getName());
                binding().getModel().setAddress(installation.getAddress());
                mInstallation.setRegionId(installation.getRegionId());
                mInstallation.setCityId(installation.getCityId());
            }
        }
    }

    @Nullable
    private File toFile(@NonNull Uri uri) {
        File fileResult = null;
        // Only the media store's DATA column, a file path, is requested.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            // No row, or a row without a path, gives no file.
            String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)) : null;
            if (path != null) fileResult = new File(path);
            // The cursor is closed on both the path and no-path routes.
            cursor.close();
        }
        return fileResult;
    }

    private void requestRegions() {
        // Regions are refreshed only while connected; offline the screen uses what is already
        // stored.
        if(AndroidUtils.isNetworkConnected(getApplicationContext())) {
            runOnUiThread(() -> startProgressDialog());
            // Fetched regions and cities are saved to the database before the dialog closes, on
            // both success and error.
            ManagerRegions.INSTANCE.listRemote()
                    .observeOn(WorkerSchedulers.INSTANCE.bg())
                    .subscribeOn(WorkerSchedulers.INSTANCE.db())
                    .flatMap(regions -> WorkerDatabase.INSTANCE.saveRegionsAndCitiesList(regions))
                    .subscribe(regions -> runOnUiThread(() -> stopProgressDialog()),
                            error -> {
                                error.printStackTrace();
                                runOnUiThread(() -> stopProgressDialog());
                            });
        }
    }
}
