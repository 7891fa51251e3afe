package com.quaveria.wilo.model;

import android.databinding.Bindable;

import com.quaveria.wilo.BR;
import com.quaveria.wilo.model.core.ModelActivity;

/**
 * The file name shown on one row of the maker's photos list.
 */
public class ModelWidgetActivityInstallationMakerPhotosItem extends ModelActivity {

    private String name;

    @Bindable public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(BR.name);
    }
}
