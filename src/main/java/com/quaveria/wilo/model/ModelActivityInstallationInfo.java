/*
 * Bindable view model for the installation info screen, holding name, vendor code and description.
 * Each setter stores its value and then notifies the matching generated BR id.
 */
package com.quaveria.wilo.model;

import android.databinding.Bindable;

import com.quaveria.wilo.BR;
import com.quaveria.wilo.model.core.ModelActivity;

public class ModelActivityInstallationInfo extends ModelActivity {

    private String name;
    private String vendorCode;
    private String description;

    @Bindable public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // The BR id must match the @Bindable getter, or bound views will not refresh for this
        // property.
        notifyPropertyChanged(BR.name);
    }

    @Bindable public String getVendorCode() {
        return vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
        notifyPropertyChanged(BR.vendorCode);
    }

    @Bindable public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        notifyPropertyChanged(BR.description);
    }
}
