/*
 * Takes an installation QR code, either typed and confirmed with the Done key or read by
 * DialogFragmentQrCodeReader, and routes it by connectivity. Online, the code is looked up through
 * ManagerInstallations on the api scheduler and the result opens ActivityInstallationInfo.
 * Offline, a local Installation holding only the code opens ActivityInstallationMaker. The toolbar
 * title shows the last authenticated user's name, and the home button logs out: it stops the sync
 * service, restarts ActivityAuthenticator in a cleared task, then exits the user and clears stored
 * installations on the db scheduler. processQrCode and onDestroy share the progress dialog and
 * checkBarcodeSubscription.
 */
package com.quaveria.wilo.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import com.quaveria.wilo.R;
import com.quaveria.wilo.databinding.ActivityCodeCheckerBinding;
import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.managers.ManagerInstallations;
import com.quaveria.wilo.managers.ManagerUsers;
import com.quaveria.wilo.model.ModelActivityCodeChecker;
import com.quaveria.wilo.services.ServiceServerSync;
import com.quaveria.wilo.ui.activities.core.OfflineModeActivity;
import com.quaveria.wilo.ui.fragments.DialogFragmentQrCodeReader;
import com.quaveria.wilo.utils.AndroidUtils;
import com.quaveria.wilo.workers.WorkerApi;
import com.quaveria.wilo.workers.WorkerDatabase;
import com.quaveria.wilo.workers.WorkerSchedulers;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;

public class ActivityCodeChecker extends OfflineModeActivity<ActivityCodeCheckerBinding> {

    /**
     * Called by ActivityAuthenticator after a successful login.
     */
    @NonNull
    static Intent buildIntent(@NonNull final Context context) {
        return new Intent(context, ActivityCodeChecker.class);
    }

    private ProgressDialog progressDialog;
    /**
     * Holds the latest lookup, online or offline, so onDestroy can cancel it; each new code
     * overwrites it.
     */
    private Subscription checkBarcodeSubscription;

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindModel();
        tuneToolbar();
        tuneContent();
    }

    private void bindModel() {
        this.binding().setModel(new ModelActivityCodeChecker());
    }

    private void tuneToolbar() {
        setSupportActionBar(this.binding().included.toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // The up arrow is replaced by a logout icon, and onOptionsItemSelected treats
            // android.R.id.home as logout, not back navigation.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_nav_logout);
            actionBar.setIcon(R.drawable.logo_toolbar);
            // The user is read on the db scheduler and the title is set on the ui scheduler, so
            // the name appears after the toolbar is already shown.
            ManagerUsers.INSTANCE.getLastAuthenticatedUser()
                    .subscribeOn(WorkerSchedulers.INSTANCE.db())
                    .observeOn(WorkerSchedulers.INSTANCE.ui())
                    .subscribe(user -> actionBar.setTitle(user.getFullName()));
        }
    }

    private void tuneContent() {
        binding().enterCode.setOnEditorActionListener((v, actionId, event) -> {
            boolean result = false;

            // Only the Done action submits. Returning false for other actions leaves them to the
            // default editor handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                processQrCode(binding().getModel().getQrCode());
                result = true;
            }
            return result;
        });

        this.binding().scanQrCode.setOnClickListener(v -> {
            final DialogFragmentQrCodeReader dialog = DialogFragmentQrCodeReader.newInstance(new DialogFragmentQrCodeReader.OnQrCodeReadCallback() {

                @Override
                public void onQrCodeRead(@NonNull final DialogFragment dialogFragment, @NonNull String qrCode) {
                    dialogFragment.dismiss();
                    processQrCode(qrCode);
                }

                @Override
                public void onPermissionDenied(@NonNull final DialogFragment dialogFragment) {
                    dialogFragment.dismissAllowingStateLoss();
                }

            });
            dialog.show(getSupportFragmentManager(), DialogFragmentQrCodeReader.class.getSimpleName());
        });
    }

    private void processQrCode(@NonNull final String qrCode) {
        if (AndroidUtils.isNetworkConnected(getApplicationContext())) {
            // Called from the main thread, runOnUiThread runs the action at once, so the dialog is
            // showing before the lookup subscribes.
            runOnUiThread(this::startProgressDialog);
            // checkQrCode already applies subscribeOn(api) and observeOn(ui), so both callbacks
            // here run on the main thread.
            this.checkBarcodeSubscription = checkQrCode(qrCode)
                    .subscribe(installation -> {
                        stopProgressDialog();
                        startActivity(ActivityInstallationInfo.buildIntent(ActivityCodeChecker.this, installation));
                    }, error -> {
                        stopProgressDialog();
                        new AlertDialog.Builder(ActivityCodeChecker.this)
                                .setCancelable(false)
                                .setMessage(WorkerApi.INSTANCE.getErrorMessage(WorkerApi.INSTANCE.checkError(error)))
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    });
        } else {
            // Offline: a new installation is created locally from the scanned code
            this.checkBarcodeSubscription = Single.create(new Single.OnSubscribe<Installation>() {
                @Override
                public void call(SingleSubscriber<? super Installation> singleSubscriber) {
                    // No scheduler is applied to this Single, so it runs on the calling thread and
                    // onSuccess fires before subscribe returns.
                    final Installation i = new Installation();
                    i.setQrCode(qrCode);
                    singleSubscriber.onSuccess(i);
                }
            }).subscribe(installation -> {
                // This branch never starts a dialog, so the stop only matters if one is still
                // showing.
                stopProgressDialog();
                startActivity(ActivityInstallationMaker.buildIntent(ActivityCodeChecker.this, installation));
            }, error -> {
                stopProgressDialog();
                new AlertDialog.Builder(ActivityCodeChecker.this)
                        .setCancelable(false)
                        .setMessage(WorkerApi.INSTANCE.getErrorMessage(WorkerApi.INSTANCE.checkError(error)))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            });
        }
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        // Both are cleaned up before super.onDestroy, so neither dialog nor callback acts on a
        // destroyed activity.
        stopProgressDialog();
        if (this.checkBarcodeSubscription != null) {
            this.checkBarcodeSubscription.unsubscribe();
            // Clearing the field makes a repeated onDestroy skip the unsubscribe.
            this.checkBarcodeSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    protected int onContentLayoutResourceSet() {
        return R.layout.activity_code_checker;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items here and returns the parent class's result.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so both handled items report the click as consumed; any other item falls
        // back to the parent.
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            // The login screen replaces the task before the user exit and cleanup finish, because
            // those run asynchronously on the db scheduler.
            if (ServiceServerSync.isRunning()) {
                stopService(ServiceServerSync.buildIntent(this));
            }
            startActivity(ActivityAuthenticator.buildIntent(this)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            // clearInstallationsList runs only after exitByLastAuthenticatedUser emits; the empty
            // subscriber just triggers the chain and uses no result.
            ManagerUsers.INSTANCE.exitByLastAuthenticatedUser()
                    .flatMap(aVoid -> WorkerDatabase.INSTANCE.clearInstallationsList())
                    .subscribeOn(WorkerSchedulers.INSTANCE.db())
                    .observeOn(WorkerSchedulers.INSTANCE.db())
                    .subscribe(aVoid -> {
                    });
        } else if (item.getItemId() == R.id.installations_list) {
            startActivity(ActivityInstallationsList.buildIntent(this));
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * The lookup result does not carry the scanned code, so it is stamped on here. For example,
     * scanning "ABC" yields an installation whose getQrCode is "ABC" when handed to
     * ActivityInstallationInfo.
     */
    private Single<Installation> checkQrCode(@NonNull final String qrCode) {
        return ManagerInstallations.INSTANCE.info(qrCode)
                .flatMap(installation -> {
                    installation.setQrCode(qrCode);
                    return Single.just(installation);
                })
                .subscribeOn(WorkerSchedulers.INSTANCE.api())
                .observeOn(WorkerSchedulers.INSTANCE.ui());
    }

    /**
     * The null check means only one dialog exists at a time, so repeated scans do not stack
     * dialogs.
     */
    private void startProgressDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setMessage(getString(R.string.activity_code_checker_progress_dialog_msg));
            this.progressDialog.show();
        }
    }

    private void stopProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

}
