package com.quaveria.wilo.adapters.viewholder;

import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;
import com.quaveria.wilo.adapters.TerritoryAdapter;
import com.quaveria.wilo.databinding.FragmentTerritoryItemBinding;
import com.quaveria.wilo.entities.Territory;

/**
 * One territory row; a tap on it reaches the listener with the bound territory.
 */
public class TerritoryViewHolder extends SortedListAdapter.ViewHolder<Territory> {

    private final FragmentTerritoryItemBinding binding;

    public TerritoryViewHolder(FragmentTerritoryItemBinding binding, TerritoryAdapter.Listener listener) {
        super(binding.getRoot());
        this.binding = binding;
        binding.setListener(listener);
    }

    @Override
    protected void performBind(Territory item) {
        binding.setModel(item);
        // Binds now, so the row is drawn with its own name rather than the recycled one.
        binding.executePendingBindings();
    }
}
