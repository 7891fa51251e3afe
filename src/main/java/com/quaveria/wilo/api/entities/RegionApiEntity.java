/*
 * Holds a region's numeric id, its name and its cities. Gson builds the list of CityApiEntity
 * objects from the nested cities array.
 */
package com.quaveria.wilo.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Element of regions_and_cities/list: a region with its cities nested.
 */
public class RegionApiEntity {

    @Expose @SerializedName("id")     private long                id;
    @Expose @SerializedName("name")   private String              name;
    /**
     * Null when the JSON has no cities key; no empty list is put in its place.
     */
    @Expose @SerializedName("cities") private List<CityApiEntity> cities;

    public long getId() {return id;}

    public String getName() {return name;}

    public List<CityApiEntity> getCities() {return cities;}
}
