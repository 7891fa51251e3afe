/*
 * Translates between Region objects and REGION rows for greenDAO. DaoMaster calls createTable and
 * dropTable, bindValues fills insert and update statements, and readEntity and readKey read a row
 * back starting at a cursor offset. Columns run 0 = _id and 1 = NAME, and that order has to hold
 * in createTable, in bindValues (as indexes 1 and 2) and in readEntity.
 */
package com.quaveria.wilo.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quaveria.wilo.entities.Region;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for Region rows in the REGION table, keyed by the server's region id. Attached regions get
 * the session so their cities can be loaded lazily.
 */
public class RegionDao extends AbstractDao<Region, Long> {

    /**
     * Matches the name that the SQL in createTable and dropTable spells out, so a rename must
     * change all three.
     */
    public static final String TABLENAME = "REGION";

    /**
     * Property ordinals must match the column order in createTable and the cursor offsets used in
     * readEntity.
     */
    public static class Properties {
        /**
         * true marks _id as the primary key; the Long type lets a region that is not yet inserted
         * have a null id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    /**
     * Held so attachEntity can hand it to each region; super receives it as well.
     */
    private final DaoSession daoSession;

    public RegionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite chooses a row id only when
        // none is bound, and it may reuse the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"REGION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT);"); // 1: name
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REGION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Region entity) {
        // Statements are reused, and a null field skips its bind, so without this clear the
        // previous entity's value at that index would be written.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 unbound (NULL), so SQLite assigns the row id and
        // updateKeyAfterInsert writes it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Region entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Runs on insert and load, so every region from this DAO can resolve getCities().
     */
    @Override
    protected final void attachEntity(Region entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, 0 for a plain query; a NULL
        // _id reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Region readEntity(Cursor cursor, int offset) {
        Region entity = new Region();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Region entity, int offset) {
        // Fills an existing region in place and leaves its cities list untouched, so any cities
        // already loaded are kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(Region entity, long rowId) {
        // rowId equals _id because _id is INTEGER PRIMARY KEY: a region inserted without an id
        // that lands in row 7 gets id 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Region entity) {
        // A null entity yields a null key, while hasKey below would throw on null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Region entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
