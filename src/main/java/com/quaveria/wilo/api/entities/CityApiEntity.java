/*
 * Holds a city's numeric id and name. It has no setters, so its values come only from JSON.
 */
package com.quaveria.wilo.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A city nested in a RegionApiEntity.
 */
public class CityApiEntity {

    @Expose @SerializedName("id")   private long   id;
    @Expose @SerializedName("name") private String name;

    public long getId() {return id;}

    public String getName() {return name;}
}
