/*
 * Translates between User objects and USER rows for greenDAO. DaoMaster calls createTable and
 * dropTable, bindValues fills insert and update statements, and readEntity and readKey read a row
 * back starting at a cursor offset. Columns run 0 = _id and 1 = FULL_NAME, and that order has to
 * hold in createTable, in bindValues (as indexes 1 and 2) and in readEntity. No session is kept,
 * because User has no relations to load.
 */
package com.quaveria.wilo.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quaveria.wilo.entities.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for User rows in the USER table, keyed by the auto-incremented _id column.
 */
public class UserDao extends AbstractDao<User, Long> {

    /**
     * Matches the name written into the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "USER";

    /**
     * Property ordinals must match the column order in createTable and the cursor offsets used in
     * readEntity.
     */
    public static class Properties {
        /**
         * The Long type lets a user that is not yet inserted carry a null id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FullName = new Property(1, String.class, "fullName", false, "FULL_NAME");
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        // The session only goes to super; no user needs it attached.
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With AUTOINCREMENT, SQLite never reuses the ids of deleted rows, so each new user gets
        // an id above any used before.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FULL_NAME\" TEXT);"); // 1: fullName
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Statements are reused and null fields skip their bind, so clearing keeps the previous
        // user's values from leaking in.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 as NULL, and SQLite then picks the next autoincrement id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(2, fullName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; a NULL _id reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFullName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // An insert into row 3 sets the user's id to 3, since _id is the row id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(User entity) {
        // Unlike getKey, a null entity throws here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
