/*
 * Runs the login screen. On each sign-in tap it checks connectivity, then reads the login and
 * password from the bound model and authenticates them on the api scheduler, with results
 * delivered on the ui scheduler. On success it starts ServiceServerSync and opens
 * ActivityCodeChecker in a cleared task; on failure it shows an alert with the API error message.
 * A non-cancelable progress dialog covers the request. onDestroy cancels a pending login through
 * authenticateSubscription.
 */
package com.quaveria.wilo.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.quaveria.wilo.R;
import com.quaveria.wilo.databinding.ActivityAuthenticatorBinding;
import com.quaveria.wilo.managers.ManagerUsers;
import com.quaveria.wilo.model.ModelActivityAuthenticator;
import com.quaveria.wilo.services.ServiceServerSync;
import com.quaveria.wilo.ui.activities.core.ParentActivityBinding;
import com.quaveria.wilo.utils.AndroidUtils;
import com.quaveria.wilo.workers.WorkerApi;
import com.quaveria.wilo.workers.WorkerSchedulers;

import rx.Subscription;

public class ActivityAuthenticator extends ParentActivityBinding<ActivityAuthenticatorBinding> {

    /**
     * Package-private entry point; ActivityCodeChecker uses it with NEW_TASK and CLEAR_TASK to
     * return here on logout.
     */
    @NonNull
    static Intent buildIntent(@NonNull final Context context) {
        return new Intent(context, ActivityAuthenticator.class);
    }

    private ProgressDialog progressDialog;
    private ConnectivityManager connectivityManager;
    /**
     * Holds the latest login request so onDestroy can cancel it; each sign-in tap overwrites it.
     */
    private Subscription authenticateSubscription;

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The model is set before the click listener is attached, so any tap finds a model to read
        // credentials from.
        bindModel();
        tuneContent();
    }

    private void bindModel() {
        this.binding().setModel(new ModelActivityAuthenticator());
    }

    private void tuneContent() {
        binding().signIn.setOnClickListener(v -> {
            // When offline, no request is made and only the no-internet alert is shown.
            if (AndroidUtils.isNetworkConnected(this)) {
                startProgressDialog();
                // Credentials are read at tap time. Work runs on the api scheduler and callbacks
                // on the ui scheduler, so the dialogs and startActivity below run on the main
                // thread.
                authenticateSubscription = ManagerUsers.INSTANCE
                        .authenticate(binding().getModel().getLogin(), binding().getModel().getPassword())
                        .subscribeOn(WorkerSchedulers.INSTANCE.api())
                        .observeOn(WorkerSchedulers.INSTANCE.ui())
                        .subscribe(user -> {
                            stopProgressDialog();
                            startService(ServiceServerSync.buildIntent(ActivityAuthenticator.this));
                            // NEW_TASK with CLEAR_TASK removes this screen from the back stack, so
                            // Back from the code checker does not return to login.
                            startActivity(ActivityCodeChecker.buildIntent(ActivityAuthenticator.this)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        }, error -> {
                            stopProgressDialog();
                            new AlertDialog.Builder(ActivityAuthenticator.this)
                                    .setCancelable(false)
                                    .setMessage(WorkerApi.INSTANCE.getErrorMessage(WorkerApi.INSTANCE.checkError(error)))
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                        });
            } else {
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(R.string.error_no_internet)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to the window of a
        // destroyed activity. A login still running is cancelled, so its result never reaches it.
        if (authenticateSubscription != null) {
            authenticateSubscription.unsubscribe();
        }
        stopProgressDialog();
        super.onDestroy();
    }

    private void startProgressDialog() {
        // The null check means only one dialog exists at a time. Because it is non-cancelable, it
        // stays until a callback or onDestroy dismisses it.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setMessage(getString(R.string.activity_authenticator_progress_dialog_msg));
            this.progressDialog.show();
        }
    }

    private void stopProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            // Clearing the field lets the next start create a fresh dialog. It also makes later
            // calls no-ops, for example in onDestroy after a callback has already stopped the
            // dialog.
            this.progressDialog = null;
        }
    }

    @Override
    protected int onContentLayoutResourceSet() {
        return R.layout.activity_authenticator;
    }

}
