/*
 * Shows territories through a library SortedListAdapter that keeps items ordered by the comparator
 * passed in. Rows are built from FragmentTerritoryItemBinding inside TerritoryViewHolder, which
 * also receives the Listener for clicks. The two comparison methods tell the list whether an
 * update is the same territory and whether its shown content changed.
 */
package com.quaveria.wilo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quaveria.wilo.adapters.viewholder.TerritoryViewHolder;
import com.quaveria.wilo.databinding.FragmentTerritoryItemBinding;
import com.quaveria.wilo.entities.Territory;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;

import java.util.Comparator;

public class TerritoryAdapter extends SortedListAdapter<Territory> {

    private final Listener mListener;

    public TerritoryAdapter(Context context, Comparator<Territory> comparator, Listener listener) {
        super(context, Territory.class, comparator);
        mListener = listener;
    }

    @Override
    protected ViewHolder<? extends Territory> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        final FragmentTerritoryItemBinding binding = FragmentTerritoryItemBinding.inflate(inflater, parent, false);
        return new TerritoryViewHolder(binding, mListener);
    }

    @Override
    protected boolean areItemsTheSame(Territory item1, Territory item2) {
        // Identity is the id alone; a null item never matches, so it is treated as a different
        // item.
        return item1 != null && item2 != null && item1.getId().equals(item2.getId());
    }

    @Override
    protected boolean areItemContentsTheSame(Territory oldItem, Territory newItem) {
        // Only the name is compared, ignoring case, so a rename that changes letter case alone, or
        // a change to any other field, does not count as a content change.
        return oldItem != null && newItem != null && oldItem.getName().equalsIgnoreCase(newItem.getName());
    }

    public interface Listener {

        void onTerritoryClicked(Territory territory);
    }
}
