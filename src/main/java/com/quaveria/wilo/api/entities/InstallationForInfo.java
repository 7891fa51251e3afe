/*
 * Holds three text fields read from the name, vendor_code and description keys. It has no setters
 * and no id, so callers can only read what the server sent.
 */
package com.quaveria.wilo.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of installation/info: what the server knows about a code.
 */
public class InstallationForInfo {

    @Expose @SerializedName("name")        private String name;
    @Expose @SerializedName("vendor_code") private String vendorCode;
    @Expose @SerializedName("description") private String description;

    public String getName() {return name;}

    public String getVendorCode() {return vendorCode;}

    public String getDescription() {return description;}
}
