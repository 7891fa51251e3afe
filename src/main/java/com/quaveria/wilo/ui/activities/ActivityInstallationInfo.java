/*
 * Shows one installation's name, vendor code and description, taken from the Installation passed
 * in the launching intent, and lets the user go on to the installation maker or close the screen.
 * onCreate runs bindModel before tuneContent, so the installation field is already set when the
 * make button's listener hands it on. tuneToolbar sets the toolbar title to the last authenticated
 * user's full name once a lookup on the db scheduler returns on the ui scheduler. The options menu
 * opens the installations list.
 */
package com.quaveria.wilo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.quaveria.wilo.R;
import com.quaveria.wilo.databinding.ActivityInstallationInfoBinding;
import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.managers.ManagerUsers;
import com.quaveria.wilo.model.ModelActivityInstallationInfo;
import com.quaveria.wilo.ui.activities.core.ParentActivityBinding;
import com.quaveria.wilo.workers.WorkerSchedulers;

public class ActivityInstallationInfo extends ParentActivityBinding<ActivityInstallationInfoBinding> {
    private static final String PARAM_INSTALLATION = "PARAM_INSTALLATION";

    private Installation installation;

    @NonNull
    static Intent buildIntent(@NonNull final Context context, @NonNull Installation installation) {
        return new Intent(context, ActivityInstallationInfo.class)
                .putExtra(PARAM_INSTALLATION, installation);
    }

    @Override
    protected int onContentLayoutResourceSet() {
        return R.layout.activity_installation_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindModel();
        tuneToolbar();
        tuneContent();
    }

    private void bindModel() {
        installation = getIntent().getParcelableExtra(PARAM_INSTALLATION);

        ModelActivityInstallationInfo model = new ModelActivityInstallationInfo();
        model.setName(installation.getName());
        model.setVendorCode(installation.getVendorCode());
        model.setDescription(installation.getDescription());

        binding().setModel(model);
    }

    private void tuneToolbar() {
        setSupportActionBar(binding().included.toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_nav_space);
            actionBar.setIcon(R.drawable.logo_toolbar);

            // The user lookup runs on the db scheduler, and the result is observed on the ui
            // scheduler because setting the title touches a view.
            ManagerUsers.INSTANCE.getLastAuthenticatedUser()
                    .subscribeOn(WorkerSchedulers.INSTANCE.db())
                    .observeOn(WorkerSchedulers.INSTANCE.ui())
                    .subscribe(user -> actionBar.setTitle(user.getFullName()));
        }
    }

    private void tuneContent() {
        // The listener reads the installation field at click time, so it passes on whatever
        // bindModel stored.
        binding().make.setOnClickListener(v -> startActivity(ActivityInstallationMaker.buildIntent(this, installation)));
        binding().cancel.setOnClickListener(v -> finish());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_code_checker, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only installations_list is handled here; any other item goes to the superclass, and its
        // result is returned.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.installations_list: {
                startActivity(ActivityInstallationsList.buildIntent(this));
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // the device BACK button is ignored on this screen
    }
}
