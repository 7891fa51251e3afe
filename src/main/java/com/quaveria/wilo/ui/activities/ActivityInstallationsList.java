/*
 * Shows a paged list of installations, filling each page from the local database first and topping
 * it up from the remote API when local rows run short and the network is up. Two cursors, dbOffset
 * and apiOffset, track how far each source has been read. Pull-to-refresh resets both and reloads
 * a first page of 50, while scrolling near the end appends pages of 10. Remote rows are merged
 * into the database before being folded into the page, and the load subscriptions are kept in
 * fields so a new first-page load or onDestroy can cancel them.
 */
package com.quaveria.wilo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.MenuItem;

import com.annimon.stream.Stream;
import com.quaveria.wilo.R;
import com.quaveria.wilo.adapters.AdapterActivityInstallationsList;
import com.quaveria.wilo.databinding.ActivityInstallationsListBinding;
import com.quaveria.wilo.managers.ManagerInstallations;
import com.quaveria.wilo.managers.ManagerRegions;
import com.quaveria.wilo.managers.ManagerUsers;
import com.quaveria.wilo.ui.activities.core.ParentActivityBinding;
import com.quaveria.wilo.ui.widgets.other.EndlessRecyclerViewScrollListener;
import com.quaveria.wilo.utils.AndroidUtils;
import com.quaveria.wilo.workers.WorkerApi;
import com.quaveria.wilo.workers.WorkerDatabase;
import com.quaveria.wilo.workers.WorkerSchedulers;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import rx.Single;
import rx.Subscription;

public class ActivityInstallationsList extends ParentActivityBinding<ActivityInstallationsListBinding> {

    /**
     * Takes no extras, so the screen needs no input to start.
     */
    @NonNull
    static Intent buildIntent(@NonNull final Context context) {
        return new Intent(context, ActivityInstallationsList.class);
    }

    /**
     * Count of rows already read from the local database, used as the start offset of the next
     * local read; advanced by each page's local count and reset to 0 on refresh.
     */
    private int dbOffset = 0;
    /**
     * Count of rows already received from the remote API, kept apart from dbOffset because the API
     * is only asked for the part of a page the database could not fill.
     */
    private int apiOffset = 0;

    private ConnectivityManager connectivityManager;
    private AdapterActivityInstallationsList adapter;

    /**
     * Kept so a refresh can drop a first-page load still running, and so onDestroy can cancel it.
     */
    private Subscription initInstallationsListSubscription;
    /**
     * Holds only the latest append load; onDestroy cancels that one.
     */
    private Subscription updateInstallationsListSubscription;

    @Override
    protected int onContentLayoutResourceSet() {
        return R.layout.activity_installations_list;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        tuneToolbar();
        tuneContent();
        ManagerRegions.INSTANCE.listLocal().subscribe(regions -> {
        });
    }

    /**
     * The title is filled in asynchronously: the last authenticated user is read on the database
     * scheduler and the title is set on the UI scheduler. If there is no action bar, none of this
     * is set up.
     */
    private void tuneToolbar() {
        setSupportActionBar(binding().included.toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_nav_back);
            actionBar.setIcon(R.drawable.logo_toolbar);
            ManagerUsers
                    .INSTANCE
                    .getLastAuthenticatedUser()
                    .subscribeOn(WorkerSchedulers.INSTANCE.db())
                    .observeOn(WorkerSchedulers.INSTANCE.ui())
                    .subscribe(user -> actionBar.setTitle(user.getFullName()));
        }
    }

    /**
     * Wires layout manager, endless scroll listener, adapter, divider and refresher, then starts
     * the first load, so the listeners exist before any rows arrive.
     */
    private void tuneContent() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding()
                .installationsList
                .setLayoutManager(layoutManager);
        binding()
                .installationsList
                .addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        // The page and item count are ignored; the position of the next page comes
                        // from dbOffset and apiOffset instead.
                        updateInstallationsList();
                    }
                });
        binding()
                .installationsList
                .setAdapter(adapter = new AdapterActivityInstallationsList());
        // The 24 dp divider margin is converted to pixels and truncated by the int cast, e.g. 24 ×
        // 2.0 density gives 48 px.
        binding()
                .installationsList
                .addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                        .margin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()))
                        .colorResId(R.color.colorControlNormal)
                        .build());
        binding()
                .installationsListRefresher
                .setOnRefreshListener(() -> {
                    // Both offsets go back to 0 before reloading so the first page is read from
                    // the start of both sources. The refreshing flag stays on until the result
                    // arrives, and the subscriber uses it to decide whether to clear the adapter.
                    dbOffset = 0;
                    apiOffset = 0;
                    initInstallationsList();
                });
        initInstallationsList();
    }

    /**
     * Loads the first page of up to 50 rows. Local rows come first; any shortfall is requested
     * from the API and merged into the page.
     */
    private void initInstallationsList() {
        // A refresh drops the first page still loading, so its rows never reach the new list.
        if (initInstallationsListSubscription != null) {
            initInstallationsListSubscription.unsubscribe();
        }
        initInstallationsListSubscription = ManagerInstallations
                .INSTANCE
                .listLocal(dbOffset, 50)
                .flatMap(installations -> {
                    // Advanced by the count actually returned, so the next page starts right after
                    // these rows.
                    dbOffset += installations.size();
                    return Single.just(installations);
                })
                .flatMap(installations -> {
                    // A full local page skips the network, e.g. 50 local rows are emitted as they
                    // are and apiOffset stays unchanged.
                    if (installations.size() == 50) {
                        return Single.just(installations);
                    } else {
                        // Asks only for the shortfall, e.g. 32 local rows lead to a request for 18
                        // remote rows starting at apiOffset; when offline, the page goes out with
                        // just the 32 local rows.
                        return AndroidUtils.isNetworkConnected(this)
                                ? ManagerInstallations.INSTANCE
                                .listRemote(apiOffset, 50 - installations.size())
                                .flatMap(remoteInstallations -> {
                                    // Advanced by the number of remote rows received, before the
                                    // merge into the database.
                                    apiOffset += remoteInstallations.size();
                                    return WorkerDatabase
                                            .INSTANCE
                                            .mergeInstallationsList(remoteInstallations);
                                })
                                .onErrorResumeNext(Single.just(installations))
                                .flatMap(mergedInstallations -> {
                                    // Each merged row replaces an equal row (by equals) at its
                                    // index or is appended at the end. This needs the list from
                                    // listLocal to accept set and add.
                                    Stream
                                            .of(mergedInstallations)
                                            .forEach(installation -> {
                                                if (installations.contains(installation)) {
                                                    installations.set(installations.indexOf(installation), installation);
                                                } else {
                                                    installations.add(installation);
                                                }
                                            });
                                    return Single.just(installations);
                                })
                                : Single.just(installations);
                    }
                })
                .subscribeOn(WorkerSchedulers.INSTANCE.bg())
                .observeOn(WorkerSchedulers.INSTANCE.ui())
                .subscribe(installations -> {
                    // An active refresh means this result replaces the list, so the adapter is
                    // cleared just before new rows go in and the old rows stay visible until then.
                    // On the first load the flag is off and rows go into the empty adapter.
                    if (binding().installationsListRefresher.isRefreshing()) {
                        binding().installationsListRefresher.setRefreshing(false);
                        adapter.clearContent();
                    }
                    // An empty page leaves the adapter as it is.
                    if (installations.size() > 0) {
                        adapter.updateContent(installations);
                    }
                }, throwable -> {
                    // The spinner is stopped so the user can pull again. Offsets already advanced
                    // by this load are not rolled back.
                    if (binding().installationsListRefresher.isRefreshing()) {
                        binding().installationsListRefresher.setRefreshing(false);
                    }
                    throwable.printStackTrace();
                    // The dialog cannot be dismissed by tapping outside or by back; only the OK
                    // button closes it.
                    new AlertDialog
                            .Builder(this)
                            .setCancelable(false)
                            .setMessage(WorkerApi
                                    .INSTANCE
                                    .getErrorMessage(WorkerApi
                                            .INSTANCE
                                            .checkError(throwable)))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                });
    }

    /**
     * Appends a page of up to 10 rows using the same local-then-remote steps as
     * initInstallationsList, running on the API scheduler. It never clears the adapter and does
     * not touch the refresher.
     */
    private void updateInstallationsList() {
        updateInstallationsListSubscription = ManagerInstallations
                .INSTANCE
                .listLocal(dbOffset, 10)
                .flatMap(installations -> {
                    dbOffset += installations.size();
                    return Single.just(installations);
                })
                .flatMap(installations -> {
                    // A full local page of 10 skips the network; with 4 local rows the API is
                    // asked for 6.
                    if (installations.size() == 10) {
                        return Single.just(installations);
                    } else {
                        return AndroidUtils.isNetworkConnected(this)
                                ? ManagerInstallations.INSTANCE
                                .listRemote(apiOffset, 10 - installations.size())
                                .flatMap(remoteInstallations -> {
                                    apiOffset += remoteInstallations.size();
                                    return WorkerDatabase
                                            .INSTANCE
                                            .mergeInstallationsList(remoteInstallations);
                                })
                                .onErrorResumeNext(Single.just(installations))
                                .flatMap(mergedInstallations -> {
                                    Stream
                                            .of(mergedInstallations)
                                            .forEach(installation -> {
                                                if (installations.contains(installation)) {
                                                    installations.set(installations.indexOf(installation), installation);
                                                } else {
                                                    installations.add(installation);
                                                }
                                            });
                                    return Single.just(installations);
                                })
                                : Single.just(installations);
                    }
                })
                .subscribeOn(WorkerSchedulers.INSTANCE.api())
                .observeOn(WorkerSchedulers.INSTANCE.ui())
                .subscribe(installations -> {
                    // An empty page, e.g. at the end of both sources, adds nothing, and the next
                    // scroll asks again from the same offsets.
                    if (installations.size() > 0) {
                        adapter.updateContent(installations);
                    }
                }, throwable -> {
                    // Unlike the first-page load, no spinner is involved here, so only the dialog
                    // is shown.
                    new AlertDialog
                            .Builder(this)
                            .setCancelable(false)
                            .setMessage(WorkerApi
                                    .INSTANCE
                                    .getErrorMessage(WorkerApi
                                            .INSTANCE
                                            .checkError(throwable)))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                });
    }

    @Override
    protected void onDestroy() {
        // Both loads are cancelled before the activity goes away so their callbacks no longer
        // touch the binding or the adapter or open a dialog on it; the fields are cleared
        // afterwards.
        if (initInstallationsListSubscription != null) {
            initInstallationsListSubscription.unsubscribe();
            initInstallationsListSubscription = null;
        }
        if (updateInstallationsListSubscription != null) {
            updateInstallationsListSubscription.unsubscribe();
            updateInstallationsListSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
