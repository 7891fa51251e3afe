/*
 * Shows the app version on a launcher screen, then on each resume posts a check that runs two
 * seconds later unless a pause cancels it. The check asks Google Play services for availability.
 * On success it looks up the last authenticated user off the UI thread and routes to the
 * authenticator or to the code checker, replacing this task. A resolvable error shows the Play
 * services dialog once, and a later check after that dialog is dismissed finishes the activity.
 * Any other error shows an alert whose OK button finishes it.
 */
package com.quaveria.wilo.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.quaveria.wilo.R;
import com.quaveria.wilo.managers.ManagerUsers;
import com.quaveria.wilo.services.ServiceServerSync;
import com.quaveria.wilo.ui.activities.core.ParentActivity;
import com.quaveria.wilo.utils.AndroidUtils;
import com.quaveria.wilo.workers.WorkerSchedulers;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import rx.Subscription;

public class ActivityLauncher extends ParentActivity {

    private static final int REQUEST_PLAY_SERVICES_RESOLVE = 1;

    /**
     * Set only by dismissing the resolvable-error dialog, so the next check that still sees a
     * resolvable error finishes instead of offering the dialog again.
     */
    private boolean playMarketProbablyStarted;
    /**
     * Non-null means the dialog was already shown, so a repeated check does not stack a second
     * one.
     */
    private Dialog resolvableErrorDialog;
    private Dialog unresolvableErrorDialog;

    private TextView appVersionName;
    private Handler handler;
    private Subscription userSubscription;
    private boolean googleApiCheckStarted = false;

    /**
     * One shared Runnable instance, so removeCallbacks in onPause matches the one that was posted.
     */
    private Runnable delayedRunnable = () -> checkGoogleApiAvailabilityAndUserExists();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        handler = new Handler();
        appVersionName = (TextView) findViewById(R.id.appVersionName);
        appVersionName.setText(getString(R.string.activity_launcher_version_name, AndroidUtils.getAppVersionName()));

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is reset when a pause removes the pending check, so the check is posted again
        // on the next resume.
        if (!googleApiCheckStarted){
            googleApiCheckStarted = true;
            handler.postDelayed(delayedRunnable, 2000);
        }
    }

    @Override
    protected void onPause() {
        // Cancels a check that has not run yet, for example when the user leaves within the
        // two-second delay.
        handler.removeCallbacks(delayedRunnable);
        googleApiCheckStarted = false;
        super.onPause();
    }

    private void checkGoogleApiAvailabilityAndUserExists(){
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int googleApiAvailabilityResult = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (googleApiAvailabilityResult == ConnectionResult.SUCCESS){
            // The lookup runs on the db scheduler and delivers on the UI thread because the
            // handlers start activities. Any error routes to the authenticator the same way a null
            // user does. The subscription is kept so onDestroy can drop it.
            userSubscription = ManagerUsers.INSTANCE.getLastAuthenticatedUser()
                    .subscribeOn(WorkerSchedulers.INSTANCE.db())
                    .observeOn(WorkerSchedulers.INSTANCE.ui())
                    .subscribe(user -> {
                        if (user == null){
                            // CLEAR_TASK with NEW_TASK removes this launcher from the back stack,
                            // so Back never returns to it.
                            startActivity(ActivityAuthenticator.buildIntent(this).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                        }else {
                            // Server sync starts only when a signed-in user exists.
                            startService(ServiceServerSync.buildIntent(this));
                            startActivity(ActivityCodeChecker.buildIntent(this).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }, (error) -> {startActivity(ActivityAuthenticator.buildIntent(this).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));});

        }else if (googleApiAvailability.isUserResolvableError(googleApiAvailabilityResult)){
            // Example: the first check shows the dialog, and the user dismisses it to go update,
            // which sets the flag. On return, the resume posts a new check. If the error is still
            // resolvable, this branch finishes; if services now report SUCCESS, routing proceeds
            // normally.
            if (! playMarketProbablyStarted){
                if (resolvableErrorDialog == null){
                    resolvableErrorDialog = googleApiAvailability.getErrorDialog(this, googleApiAvailabilityResult, REQUEST_PLAY_SERVICES_RESOLVE);
                    resolvableErrorDialog.setOnDismissListener(dialog -> playMarketProbablyStarted = true);
                    resolvableErrorDialog.setCancelable(false);
                    resolvableErrorDialog.show();
                }
            }else {
                finish();
            }
        }else{
            // This alert is not cancelable, so OK and its finish() is the only way out.
            if (unresolvableErrorDialog == null){
                unresolvableErrorDialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.activity_launcher_gaps_error)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                        .setCancelable(false).create();
                unresolvableErrorDialog.show();
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Dismissed here so no dialog window outlives the activity, and the user lookup no longer
        // routes from it.
        if (userSubscription != null) {
            userSubscription.unsubscribe();
        }
        if (resolvableErrorDialog != null){
            resolvableErrorDialog.dismiss();
            resolvableErrorDialog = null;
        }
        if (unresolvableErrorDialog != null){
            unresolvableErrorDialog.dismiss();
            unresolvableErrorDialog = null;
        }

        super.onDestroy();
    }
}
