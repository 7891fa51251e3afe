/*
 * Used only for writing: callers fill it through setters and Gson serializes it. It has no
 * getters, so this class never reads its own fields back.
 */
package com.quaveria.wilo.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Body sent to installation/update. The date goes out as epoch milliseconds (App's Gson).
 */
public class InstallationForUpdate {

    @Expose @SerializedName("date")         private Date   date;
    @Expose @SerializedName("client_name")  private String clientName;
    @Expose @SerializedName("client_phone") private String clientPhone;
    /**
     * Region and city ids are boxed Long, so they can stay null when unset, unlike the coordinates
     * below.
     */
    @Expose @SerializedName("region_id")    private Long   regionId;
    @Expose @SerializedName("city_id")      private Long   cityId;
    @Expose @SerializedName("address")      private String address;
    /**
     * Primitive doubles: a coordinate that is never set goes out as 0.0, not as a missing value.
     */
    @Expose @SerializedName("latitude")     private double latitude;
    @Expose @SerializedName("longitude")    private double longitude;

    public void setDate(Date date) {this.date = date;}

    public void setClientName(String clientName) {this.clientName = clientName;}

    public void setClientPhone(String clientPhone) {this.clientPhone = clientPhone;}

    public void setRegionId(Long regionId) {this.regionId = regionId;}

    public void setCityId(Long cityId) {this.cityId = cityId;}

    public void setAddress(String address) {this.address = address;}

    public void setLatitude(double latitude) {this.latitude = latitude;}

    public void setLongitude(double longitude) {this.longitude = longitude;}
}
