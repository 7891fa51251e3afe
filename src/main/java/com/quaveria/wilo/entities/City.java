/*
 * Holds one city (local id, name and owning region id) and carries it across a Parcel.
 * writeToParcel and the Parcel constructor go through the three fields in the same order, and
 * CREATOR rebuilds City objects from that stream.
 */
package com.quaveria.wilo.entities;

import android.os.Parcel;

/**
 * A city of one region, stored by CityDao.
 */
public class City extends Territory {

    private Long   id;
    private String name;
    private Long   regionId;

    public City() {
    }

    protected City(Parcel in) {
        // readValue keeps a null Long as null; the read order must follow writeToParcel.
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        regionId = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue, rather than writeLong, lets a null id or region id survive the trip.
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeValue(regionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    @Override
    public Long getId() {return id;}

    @Override
    public void setId(Long id) {this.id = id;}

    @Override
    public String getName() {return name;}

    @Override
    public void setName(String name) {this.name = name;}

    /**
     * Holds the id of the Region this city belongs to, stored by CityDao in REGION_ID.
     */
    public Long getRegionId() {return regionId;}

    public void setRegionId(Long regionId) {this.regionId = regionId;}
}
