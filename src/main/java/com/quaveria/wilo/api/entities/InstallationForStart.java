/*
 * Read-only result that carries the same name, vendor_code and description fields as
 * InstallationForInfo, plus the numeric id of the created installation.
 */
package com.quaveria.wilo.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of installation/start: the installation the server created for a code.
 */
public class InstallationForStart {

    /**
     * Primitive long, so a response without an id key leaves 0.
     */
    @Expose @SerializedName("id")          private long   id;
    @Expose @SerializedName("name")        private String name;
    @Expose @SerializedName("vendor_code") private String vendorCode;
    @Expose @SerializedName("description") private String description;

    public long getId() {return id;}

    public String getName() {return name;}

    public String getVendorCode() {return vendorCode;}

    public String getDescription() {return description;}
}
