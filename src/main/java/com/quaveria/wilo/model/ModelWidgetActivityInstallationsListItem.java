/*
 * Bindable view model for one row of the installations list, holding name, date and status. It is
 * filled by MapperInstallation, and each setter notifies its own BR id so bound views update.
 */
package com.quaveria.wilo.model;

import android.databinding.Bindable;

import com.quaveria.wilo.BR;
import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.model.core.ModelActivity;

import java.util.Date;

public class ModelWidgetActivityInstallationsListItem extends ModelActivity {

    private String name;
    private Date date;
    private Installation.Status status;

    @Bindable public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(BR.name);
    }

    @Bindable public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
        notifyPropertyChanged(BR.date);
    }

    @Bindable public Installation.Status getStatus() {
        return status;
    }

    public void setStatus(Installation.Status status) {
        this.status = status;
        // Stores the Installation.Status enum itself, not its code.
        notifyPropertyChanged(BR.status);
    }
}
