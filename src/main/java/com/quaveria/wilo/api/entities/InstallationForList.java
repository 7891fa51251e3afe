/*
 * Holds one read-only list entry: id, name, date and a raw status code, each filled from its JSON
 * key.
 */
package com.quaveria.wilo.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Element of installation/list. status_code is an Installation.Status code.
 */
public class InstallationForList {

    @Expose @SerializedName("id")          private long   id;
    @Expose @SerializedName("name")        private String name;
    /**
     * How the JSON value becomes a Date depends on the date handling of the Gson instance that
     * parses it.
     */
    @Expose @SerializedName("date")        private Date   date;
    /**
     * Kept as a plain int; mapping it to Installation.Status is left to the caller.
     */
    @Expose @SerializedName("status_code") private int    statusCode;

    public long getId() {return id;}

    public String getName() {return name;}

    public Date getDate() {return date;}

    public int getStatusCode() {return statusCode;}
}
