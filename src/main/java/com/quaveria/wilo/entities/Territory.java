package com.quaveria.wilo.entities;

import android.os.Parcelable;

import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;

public abstract class Territory implements Parcelable, SortedListAdapter.ViewModel {

    public abstract Long getId();

    public abstract String getName();

    public abstract void setId(Long id);

    public abstract void setName(String name);

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // Exact class match, so two different Territory subclasses with the same id and name are
        // never equal.
        if (object == null || getClass() != object.getClass()) return false;

        Territory territory = (Territory) object;

        if (getId() != null ? !getId().equals(territory.getId()) : territory.getId() != null) return false;
        return getName() != null ? getName().equals(territory.getName()) : territory.getName() == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high half onto its low half. A territory
        // not yet stored has no id and hashes by its name alone, as equals allows.
        int result = getId() != null ? (int) (getId() ^ (getId() >>> 32)) : 0;
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        return result;
    }
}
