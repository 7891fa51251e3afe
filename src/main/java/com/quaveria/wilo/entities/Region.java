package com.quaveria.wilo.entities;

import android.os.Parcel;

import com.quaveria.wilo.greendao.CityDao;
import com.quaveria.wilo.greendao.DaoSession;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * A region, stored by RegionDao. Its cities are either set (from the API) or loaded once from
 * the database on the first getCities() call.
 */
public class Region extends Territory {

    private Long   id;
    private String name;

    private List<City> cities;

    /** Set by RegionDao when the region is inserted or loaded. */
    private transient DaoSession daoSession;

    public Region() {
    }

    protected Region(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel in) {
            return new Region(in);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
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
     * To-many relation, resolved on first access and kept afterwards. Throws when the region
     * was never attached to a DAO and has no cities set.
     */
    public List<City> getCities() {
        if (cities == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CityDao targetDao = daoSession.getCityDao();
            List<City> citiesNew = targetDao._queryRegion_Cities(id);
            synchronized (this) {
                if (cities == null) {
                    cities = citiesNew;
                }
            }
        }
        return cities;
    }

    public void setCities(List<City> cities) {this.cities = cities;}

    /** Called by RegionDao.attachEntity. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
