/*
 * Maps Installation objects to the INSTALLATION table for greenDAO. bindValues writes the 17
 * fields into statement parameters 1 to 17, and readEntity reads them from cursor columns offset+0
 * to offset+16. Properties, createTable and these two methods therefore share one column order,
 * and a change to any one of them must be made in all of them. Some fields change form on the way:
 * Status becomes its integer code and returns through Status.fromCode, Date becomes epoch
 * milliseconds, and Action becomes its name and returns through valueOf. The local _id is the key:
 * an insert that leaves it unbound gets a new row id, which updateKeyAfterInsert copies back into
 * the entity.
 */
package com.quaveria.wilo.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quaveria.wilo.entities.Installation;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for Installation rows in the INSTALLATION table, keyed by the auto-incremented _id column.
 * Status is stored as its code, action as its name and date as epoch milliseconds.
 */
public class InstallationDao extends AbstractDao<Installation, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name literally.
     */
    public static final String TABLENAME = "INSTALLATION";

    /**
     * Property ordinals 0 to 16 must match the column order in createTable and the cursor offsets
     * used in readEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemoteId = new Property(1, Long.class, "remoteId", false, "REMOTE_ID");
        public final static Property QrCode = new Property(2, String.class, "qrCode", false, "QR_CODE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property VendorCode = new Property(4, String.class, "vendorCode", false, "VENDOR_CODE");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        /**
         * The column holds Status codes as integers, not enum names.
         */
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        /**
         * Dates are stored as INTEGER epoch milliseconds.
         */
        public final static Property Date = new Property(7, java.util.Date.class, "date", false, "DATE");
        public final static Property ClientName = new Property(8, String.class, "clientName", false, "CLIENT_NAME");
        public final static Property ClientPhone = new Property(9, String.class, "clientPhone", false, "CLIENT_PHONE");
        public final static Property RegionId = new Property(10, Long.class, "regionId", false, "REGION_ID");
        public final static Property CityId = new Property(11, Long.class, "cityId", false, "CITY_ID");
        public final static Property Address = new Property(12, String.class, "address", false, "ADDRESS");
        /**
         * The double type maps to the NOT NULL REAL columns, which are always bound.
         */
        public final static Property Latitude = new Property(13, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(14, double.class, "longitude", false, "LONGITUDE");
        public final static Property PhotosDirPath = new Property(15, String.class, "photosDirPath", false, "PHOTOS_DIR_PATH");
        /**
         * Actions are stored as their enum name, such as SAVE.
         */
        public final static Property Action = new Property(16, String.class, "action", false, "ACTION");
    }

    public InstallationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is empty when ifNotExists is false, and then an existing table makes the
        // statement fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"INSTALLATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REMOTE_ID\" INTEGER," + // 1: remoteId
                "\"QR_CODE\" TEXT," + // 2: qrCode
                "\"NAME\" TEXT," + // 3: name
                "\"VENDOR_CODE\" TEXT," + // 4: vendorCode
                "\"DESCRIPTION\" TEXT," + // 5: description
                "\"STATUS\" INTEGER," + // 6: status
                "\"DATE\" INTEGER," + // 7: date
                "\"CLIENT_NAME\" TEXT," + // 8: clientName
                "\"CLIENT_PHONE\" TEXT," + // 9: clientPhone
                "\"REGION_ID\" INTEGER," + // 10: regionId
                "\"CITY_ID\" INTEGER," + // 11: cityId
                "\"ADDRESS\" TEXT," + // 12: address
                "\"LATITUDE\" REAL NOT NULL ," + // 13: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 14: longitude
                "\"PHOTOS_DIR_PATH\" TEXT," + // 15: photosDirPath
                "\"ACTION\" TEXT);"); // 16: action
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INSTALLATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Installation entity) {
        // A null field stays unbound after clearBindings, which stores NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so SQLite assigns the next id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindLong(2, remoteId);
        }

        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(3, qrCode);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String vendorCode = entity.getVendorCode();
        if (vendorCode != null) {
            stmt.bindString(5, vendorCode);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }

        // For example, ON_SERVER binds 2 into parameter 7, the STATUS column.
        Installation.Status status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status.getCode());
        }

        Date date = entity.getDate();
        if (date != null) {
            // Bound as epoch milliseconds, the form readEntity turns back into a Date.
            stmt.bindLong(8, date.getTime());
        }

        String clientName = entity.getClientName();
        if (clientName != null) {
            stmt.bindString(9, clientName);
        }

        String clientPhone = entity.getClientPhone();
        if (clientPhone != null) {
            stmt.bindString(10, clientPhone);
        }

        Long regionId = entity.getRegionId();
        if (regionId != null) {
            stmt.bindLong(11, regionId);
        }

        Long cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(12, cityId);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(13, address);
        }

        // Bound with no null check, so a record whose coordinates were never set stores 0.0 in
        // both columns.
        stmt.bindDouble(14, entity.getLatitude());
        stmt.bindDouble(15, entity.getLongitude());

        String photosDirPath = entity.getPhotosDirPath();
        if (photosDirPath != null) {
            stmt.bindString(16, photosDirPath);
        }

        Installation.Action action = entity.getAction();
        if (action != null) {
            // The enum name, such as REGISTER, is stored as text.
            stmt.bindString(17, action.name());
        }
    }

    /**
     * The platform statement is bound through greenDAO's wrapper, so both overloads share one
     * binding.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Installation entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor, and it may be null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Installation readEntity(Cursor cursor, int offset) {
        Installation entity = new Installation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Installation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setQrCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVendorCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any code outside 0 to 8 makes fromCode throw, and that failure aborts reading the whole
        // row.
        entity.setStatus(cursor.isNull(offset + 6) ? null : Installation.Status.fromCode(cursor.getInt(offset + 6)));
        // The stored milliseconds become a Date again.
        entity.setDate(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setClientName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setClientPhone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRegionId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setCityId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setAddress(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // No isNull check is needed, because the coordinate columns are NOT NULL.
        entity.setLatitude(cursor.getDouble(offset + 13));
        entity.setLongitude(cursor.getDouble(offset + 14));
        entity.setPhotosDirPath(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // valueOf throws for any stored text other than SAVE or REGISTER.
        entity.setAction(cursor.isNull(offset + 16) ? null : Installation.Action.valueOf(cursor.getString(offset + 16)));
    }

    @Override
    protected final Long updateKeyAfterInsert(Installation entity, long rowId) {
        // The row id from the insert becomes the entity's id, which later lookups by key use.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Installation entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Installation entity) {
        // True only once the record has a local id, whether assigned by insert or set earlier.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows stored rows to be changed through this DAO.
        return true;
    }
}
