/*
 * Maps City objects to the CITY table for greenDAO. Fields go into the statement through
 * bindValues at parameter index ordinal+1, and readEntity reads them back from the cursor at
 * offset+ordinal, so Properties, createTable and both methods must share the column order. The key
 * is the id column: updateKeyAfterInsert copies the new row id into the entity, and getKey and
 * hasKey read it. _queryRegion_Cities lists the cities of one region through a single cached query
 * that is rebound on each call.
 */
package com.quaveria.wilo.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quaveria.wilo.entities.City;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for City rows in the CITY table, keyed by the server's city id. REGION_ID links each city
 * to its region.
 */
public class CityDao extends AbstractDao<City, Long> {

    /**
     * The table name also appears literally in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "CITY";

    /**
     * Property ordinals must match the column order in createTable and the cursor offsets used in
     * readEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property RegionId = new Property(2, Long.class, "regionId", false, "REGION_ID");
    }

    /**
     * Built lazily under this DAO's lock in _queryRegion_Cities and then reused for every region.
     */
    private Query<City> region_CitiesQuery;

    public CityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table is not an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The primary key has no AUTOINCREMENT, so a bound id is stored as given, while an unbound
        // one lets SQLite choose the row id.
        db.execSQL("CREATE TABLE " + constraint + "\"CITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"REGION_ID\" INTEGER);"); // 2: regionId
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, City entity) {
        // Clears values left from an earlier entity; a null field then stays unbound and is stored
        // as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Statement parameters start at 1, so the property with ordinal n binds at n+1.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Long regionId = entity.getRegionId();
        if (regionId != null) {
            stmt.bindLong(3, regionId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, City entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column; the key is that first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public City readEntity(Cursor cursor, int offset) {
        City entity = new City();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, City entity, int offset) {
        // Each isNull check maps a NULL column to a null boxed field instead of 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRegionId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(City entity, long rowId) {
        // rowId is the row id SQLite reports for the insert; when an id was bound, it is that same
        // id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(City entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(City entity) {
        // A null id means the city has no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Internal query to resolve the "cities" to-many relationship of Region. The query is built
     * once with a placeholder and re-bound per call.
     */
    public List<City> _queryRegion_Cities(long regionId) {
        synchronized (this) {
            if (region_CitiesQuery == null) {
                QueryBuilder<City> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0, which each call replaces with the real
                // region id.
                queryBuilder.where(Properties.RegionId.eq(null));
                region_CitiesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setParameter cannot
        // race with other threads.
        Query<City> query = region_CitiesQuery.forCurrentThread();
        query.setParameter(0, regionId);
        // Returns every city whose REGION_ID equals regionId, or an empty list when there are
        // none.
        return query.list();
    }
}
