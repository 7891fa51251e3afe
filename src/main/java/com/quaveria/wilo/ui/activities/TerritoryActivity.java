/*
 * Shows a searchable list of territories and returns the id of the one the user taps. With no
 * territory id in the starting intent it loads regions asynchronously, computing on the background
 * scheduler and delivering on the UI scheduler; with an id it reads that region's cities from the
 * database at once. Either list is kept whole in mModels and handed to a freshly built adapter.
 * Each search keystroke filters that full list into the adapter. A tap sets RESULT_OK with the id
 * under ARG_RESULT and finishes.
 */
package com.quaveria.wilo.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.quaveria.wilo.R;
import com.quaveria.wilo.adapters.TerritoryAdapter;
import com.quaveria.wilo.databinding.ActivityTerritoryBinding;
import com.quaveria.wilo.entities.Territory;
import com.quaveria.wilo.managers.ManagerRegions;
import com.quaveria.wilo.workers.WorkerDatabase;
import com.quaveria.wilo.workers.WorkerSchedulers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import rx.Subscription;

public class TerritoryActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    public static final String ARG_TERRITORY_ID = "arg-territory-id";

    public static final String ARG_RESULT = "arg-result";

    /**
     * Orders by name with String.compareTo, which is case-sensitive: every upper-case initial
     * sorts before any lower-case one, so "Zug" comes before "aosta". Names must be non-null.
     */
    private static final Comparator<Territory> ALPHABETICAL_COMPARATOR = new Comparator<Territory>() {
        @Override
        public int compare(Territory a, Territory b) {
            return a.getName().compareTo(b.getName());
        }
    };

    private ActivityTerritoryBinding mBinding;

    private TerritoryAdapter mAdapter;

    /**
     * The unfiltered list. Filtering always starts from it, so shortening a query brings back
     * items an earlier, longer query had hidden.
     */
    private List<Territory> mModels;

    /**
     * Stays -1 when the intent carries no id, which selects the region list.
     */
    private int mTerritoryId;

    /**
     * Set only in the region branch; it stays null when cities are listed.
     */
    private Subscription mRegionsSubscription;


    /*
    LIFECYCLE
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_territory);
        mTerritoryId = getIntent().getIntExtra(ARG_TERRITORY_ID, -1);
        getTerritories();
        tuneToolbar();
    }

    /**
     * In the city branch the database read runs on the calling thread, here the main thread during
     * onCreate.
     */
    private void getTerritories() {
        if (mTerritoryId < 0) {
            mRegionsSubscription = ManagerRegions.INSTANCE.listLocal()
                    .observeOn(WorkerSchedulers.INSTANCE.ui())
                    .subscribeOn(WorkerSchedulers.INSTANCE.bg())
                    .subscribe(regions -> {
                        // Copies the delivered regions into a list of the wider Territory type
                        // that filtering can read.
                        mModels = new ArrayList<Territory>(regions);
                        tuneContent();
                    });
        } else {
            mModels = new ArrayList<Territory>(WorkerDatabase.INSTANCE.citiesListByRegionId(mTerritoryId));
            tuneContent();
        }
    }

    @Override
    protected void onDestroy() {
        // A region list still loading is not delivered to a destroyed screen.
        if (mRegionsSubscription != null) {
            mRegionsSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void tuneToolbar() {
        setSupportActionBar(mBinding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    /**
     * Builds a new adapter on each load and fills it with the whole list; until then the search
     * listener has no adapter to work on.
     */
    private void tuneContent() {
        mAdapter = new TerritoryAdapter(this, ALPHABETICAL_COMPARATOR, new TerritoryAdapter.Listener() {
            @Override
            public void onTerritoryClicked(Territory model) {
                returnResult(model.getId());
            }
        });
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBinding.recyclerView.setAdapter(mAdapter);
        mAdapter.edit().replaceAll(mModels).commit();
    }


    /*
    IMPL
     */

    private void returnResult(Long result) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(ARG_RESULT, result);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }


    /*
    MENU
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_searchable, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        searchView.setBackgroundColor(Color.WHITE);
        // Lets the expanded search field span the whole toolbar instead of its default maximum
        // width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Until the region list has arrived there is nothing to filter.
        if (mAdapter == null) {
            return true;
        }
        // Filters from mModels rather than from the adapter's current items, then jumps to the top
        // so the first match is visible.
        final List<Territory> filteredModelList = filter(mModels, query);
        mAdapter.edit()
                .replaceAll(filteredModelList)
                .commit();
        mBinding.recyclerView.scrollToPosition(0);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; the list is already
        // filtered on every change.
        return false;
    }

    /**
     * Case-insensitive substring match in the default locale. For the query "ROM" the lowered text
     * "rom" keeps "Rome" and "Jerome" and drops "Milan". Input order is kept, and the adapter's
     * comparator decides the shown order.
     */
    private static List<Territory> filter(List<Territory> models, String query) {
        final String lowerCaseQuery = query.toLowerCase();

        final List<Territory> filteredModelList = new ArrayList<>();
        for (Territory model : models) {
            final String text = model.getName().toLowerCase();
            if (text.contains(lowerCaseQuery)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
}
