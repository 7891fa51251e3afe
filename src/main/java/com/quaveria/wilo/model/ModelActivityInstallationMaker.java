package com.quaveria.wilo.model;

import android.databinding.Bindable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.quaveria.wilo.BR;
import com.quaveria.wilo.model.core.ModelActivity;

import java.util.Date;

/**
 * The fields of the installation being made. Region and city have no ids of their own: they are
 * shown through the address label, so their setters notify the address id.
 */
public class ModelActivityInstallationMaker extends ModelActivity {

    private Date date;
    private String region;
    private String city;
    private String address;
    private LatLng latLng;
    private String clientName;
    private String clientPhone;

    @Bindable public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
        notifyPropertyChanged(BR.date);
    }

    public void setRegion(String region) {
        this.region = region;
        notifyPropertyChanged(BR.address);
    }

    public void setCity(String city) {
        this.city = city;
        notifyPropertyChanged(BR.address);
    }

    /**
     * Region, city and street address joined by ", ", empty parts left out; null when all are
     * empty. For example "North, Springfield, 5 Main St".
     */
    @Bindable public String getAddress() {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{region, city, address}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? ", " : "").append(part);
            }
        }
        return text.length() > 0 ? text.toString() : null;
    }

    /**
     * The street address alone, as saved on the installation.
     */
    public String getAddressOnly() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
        notifyPropertyChanged(BR.address);
    }

    @Bindable public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
        notifyPropertyChanged(BR.latLng);
    }

    @Bindable public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
        notifyPropertyChanged(BR.clientName);
    }

    @Bindable public String getClientPhone() {
        return clientPhone;
    }

    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
        notifyPropertyChanged(BR.clientPhone);
    }

    /**
     * True only when every field the installation needs is set, strings non-empty.
     */
    public boolean isFilled() {
        return date != null && latLng != null && !TextUtils.isEmpty(region) && !TextUtils.isEmpty(city)
                && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(clientName) && !TextUtils.isEmpty(clientPhone);
    }
}
