/*
 * Holds one installation record and carries it between components as a Parcelable. writeToParcel
 * and the Parcel constructor go through the fields in one fixed order: status travels as its
 * integer code and comes back through Status.fromCode, date travels as epoch milliseconds, and
 * action travels as its enum name and comes back through valueOf. equals and hashCode identify a
 * record by its server id and fall back to the local id, so sets and lists treat a copy reloaded
 * from the database as the same installation. Status pairs each life stage with the integer code
 * that is stored and sent.
 */
package com.quaveria.wilo.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * An installation, stored by InstallationDao and passed between screens as a Parcelable. A new
 * one starts ON_DEVICE until the server has taken it.
 */
public class Installation implements Parcelable {

    private Long   id;
    private Long   remoteId;
    private String qrCode;
    private String name;
    private String vendorCode;
    private String description;
    /**
     * Only the no-argument constructor keeps this default; the Parcel constructor overwrites it
     * and may leave it null.
     */
    private Status status = Status.ON_DEVICE;
    private Date   date;
    private String clientName;
    private String clientPhone;
    private Long   regionId;
    private Long   cityId;
    private String address;
    /**
     * Primitive coordinates start at 0.0 and can never be null, unlike the boxed fields.
     */
    private double latitude;
    private double longitude;
    private String photosDirPath;
    private Action action;

    public Installation() {
    }

    protected Installation(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        remoteId = (Long) in.readValue(Long.class.getClassLoader());
        qrCode = in.readString();
        name = in.readString();
        vendorCode = in.readString();
        description = in.readString();
        // Read as a boxed Integer so a null status survives; a code with no Status, such as 9,
        // makes fromCode throw.
        Integer statusCode = (Integer) in.readValue(Integer.class.getClassLoader());
        status = statusCode == null ? null : Status.fromCode(statusCode);
        Long time = (Long) in.readValue(Long.class.getClassLoader());
        // The epoch milliseconds become a Date again, and a null marker stays a null date.
        date = time == null ? null : new Date(time);
        clientName = in.readString();
        clientPhone = in.readString();
        regionId = (Long) in.readValue(Long.class.getClassLoader());
        cityId = (Long) in.readValue(Long.class.getClassLoader());
        address = in.readString();
        // Read as raw doubles with no null marker, which matches the writeDouble calls.
        latitude = in.readDouble();
        longitude = in.readDouble();
        photosDirPath = in.readString();
        String actionName = in.readString();
        // valueOf throws IllegalArgumentException for a name that is neither SAVE nor REGISTER.
        action = actionName == null ? null : Action.valueOf(actionName);
    }

    /**
     * Field order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(remoteId);
        dest.writeString(qrCode);
        dest.writeString(name);
        dest.writeString(vendorCode);
        dest.writeString(description);
        // For example, APPROVED is written as 7, and a null status is written as a null value.
        dest.writeValue(status == null ? null : status.getCode());
        // The date is written as epoch milliseconds, or as null when unset.
        dest.writeValue(date == null ? null : date.getTime());
        dest.writeString(clientName);
        dest.writeString(clientPhone);
        dest.writeValue(regionId);
        dest.writeValue(cityId);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(photosDirPath);
        dest.writeString(action == null ? null : action.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Installation> CREATOR = new Creator<Installation>() {
        @Override
        public Installation createFromParcel(Parcel in) {
            return new Installation(in);
        }

        @Override
        public Installation[] newArray(int size) {
            return new Installation[size];
        }
    };

    /**
     * Rows are the same installation when their remote ids match. Rows not yet on the server have
     * no remote id and match by local id only.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Installation)) return false;

        Installation that = (Installation) o;
        // Examples: remote ids 5 and 5 are equal whatever the local ids; remote ids null and 5 are
        // not equal; with both remote ids null, local ids 3 and 3 are equal, while two distinct
        // objects whose local ids are also null are not.
        return remoteId != null
                ? remoteId.equals(that.remoteId)
                : that.remoteId == null && id != null && id.equals(that.id);
    }

    @Override
    public int hashCode() {
        // This matches equals: equal objects share either a remote id, or a null remote id
        // together with the same local id. A record with neither id hashes to 0.
        return remoteId != null ? remoteId.hashCode() : id != null ? id.hashCode() : 0;
    }

    public Long getId() {return id;}

    public void setId(Long id) {this.id = id;}

    public Long getRemoteId() {return remoteId;}

    public void setRemoteId(Long remoteId) {this.remoteId = remoteId;}

    public String getQrCode() {return qrCode;}

    public void setQrCode(String qrCode) {this.qrCode = qrCode;}

    public String getName() {return name;}

    public void setName(String name) {this.name = name;}

    public String getVendorCode() {return vendorCode;}

    public void setVendorCode(String vendorCode) {this.vendorCode = vendorCode;}

    public String getDescription() {return description;}

    public void setDescription(String description) {this.description = description;}

    public Status getStatus() {return status;}

    public void setStatus(Status status) {this.status = status;}

    public Date getDate() {return date;}

    public void setDate(Date date) {this.date = date;}

    public String getClientName() {return clientName;}

    public void setClientName(String clientName) {this.clientName = clientName;}

    public String getClientPhone() {return clientPhone;}

    public void setClientPhone(String clientPhone) {this.clientPhone = clientPhone;}

    public Long getRegionId() {return regionId;}

    public void setRegionId(Long regionId) {this.regionId = regionId;}

    public Long getCityId() {return cityId;}

    public void setCityId(Long cityId) {this.cityId = cityId;}

    public String getAddress() {return address;}

    public void setAddress(String address) {this.address = address;}

    public double getLatitude() {return latitude;}

    public void setLatitude(double latitude) {this.latitude = latitude;}

    public double getLongitude() {return longitude;}

    public void setLongitude(double longitude) {this.longitude = longitude;}

    public String getPhotosDirPath() {return photosDirPath;}

    public void setPhotosDirPath(String photosDirPath) {this.photosDirPath = photosDirPath;}

    public Action getAction() {return action;}

    public void setAction(Action action) {this.action = action;}

    /**
     * Where an installation is in its life; the code is what the STATUS column and the server's
     * status_code hold.
     */
    public enum Status {
        ON_DEVICE(0, "on device"),
        ON_DEVICE_INCORRECT(1, "incorrect code"),
        ON_SERVER(2, "on server"),
        ON_SERVER_INFO_UPDATED(3, "info sent"),
        ON_SERVER_PHOTOS_UPLOADED(4, "photos sent"),
        ON_SERVER_IGNORE(5, "ignored"),
        IN_PROGRESS(6, "in progress"),
        APPROVED(7, "approved"),
        DENIED(8, "denied");

        private final int    code;
        private final String description;

        Status(int code, String description) {
            this.code = code;
            this.description = description;
        }

        /**
         * Throws for a code no status has.
         */
        public static Status fromCode(int code) {
            // A linear scan of the nine values, so codes need not follow declaration order.
            for (Status status : values()) {
                if (status.code == code) {
                    return status;
                }
            }
            throw new IllegalArgumentException("unknown installation status code: " + code);
        }

        public int getCode() {return code;}

        /**
         * A short label kept with each code.
         */
        public String getDescription() {return description;}
    }

    /**
     * Which button stored the installation, and so which chain the sync service sends it with.
     */
    public enum Action {
        SAVE,
        REGISTER
    }
}
