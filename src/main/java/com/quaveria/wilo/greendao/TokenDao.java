/*
 * Maps Token objects to and from the TOKEN table for greenDAO. Properties names the seven columns
 * with their ordinals, createTable and dropTable manage the schema, the bindValues overloads write
 * an entity into an insert or update statement, and the readEntity methods rebuild one from a
 * cursor row. All of these share one column order, so the CREATE TABLE, the bind indexes (ordinal
 * plus one) and the cursor offsets must stay in step. SQLite assigns the primary key _id on
 * insert, and it is written back into the entity afterwards.
 */
package com.quaveria.wilo.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quaveria.wilo.api.authentication.oauth2.model.Token;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TokenDao extends AbstractDao<Token, Long> {

    public static final String TABLENAME = "TOKEN";

    /**
     * Each Property takes an ordinal, Java type, field name, a primary-key flag and a column name.
     * The ordinal is also the cursor offset that readEntity adds to its base offset.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property AccessToken = new Property(1, String.class, "accessToken", false, "ACCESS_TOKEN");
        public final static Property TokenType = new Property(2, String.class, "tokenType", false, "TOKEN_TYPE");
        public final static Property RefreshToken = new Property(3, String.class, "refreshToken", false, "REFRESH_TOKEN");
        /**
         * The expiry is kept as TEXT rather than as a number, so any ordering or comparison on
         * this column is by string.
         */
        public final static Property ExpiresIn = new Property(4, String.class, "expiresIn", false, "EXPIRES_IN");
        public final static Property Scope = new Property(5, String.class, "scope", false, "SCOPE");
        public final static Property FullName = new Property(6, String.class, "fullName", false, "FULL_NAME");
    }

    public TokenDao(DaoConfig config) {
        super(config);
    }

    public TokenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, a repeat call on an existing table does nothing instead of failing.
     * AUTOINCREMENT stops SQLite from reusing the id of a deleted row.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TOKEN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"ACCESS_TOKEN\" TEXT," + // 1: accessToken
                "\"TOKEN_TYPE\" TEXT," + // 2: tokenType
                "\"REFRESH_TOKEN\" TEXT," + // 3: refreshToken
                "\"EXPIRES_IN\" TEXT," + // 4: expiresIn
                "\"SCOPE\" TEXT," + // 5: scope
                "\"FULL_NAME\" TEXT);"); // 6: fullName
    }

    /**
     * Dropping the table removes every stored token with it. With ifExists false, a missing table
     * raises an error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOKEN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Token entity) {
        // The clear is needed because the statement is reused. A null field is skipped below, and
        // without the clear it would keep the value bound for the previous entity instead of
        // becoming NULL.
        stmt.clearBindings();

        Long _id = entity.get_id();
        // Leaving _id unbound for a new token lets SQLite pick the key. Bind index 1 here is
        // column ordinal 0.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(2, accessToken);
        }

        String tokenType = entity.getTokenType();
        if (tokenType != null) {
            stmt.bindString(3, tokenType);
        }

        String refreshToken = entity.getRefreshToken();
        if (refreshToken != null) {
            stmt.bindString(4, refreshToken);
        }

        String expiresIn = entity.getExpiresIn();
        if (expiresIn != null) {
            stmt.bindString(5, expiresIn);
        }

        String scope = entity.getScope();
        if (scope != null) {
            stmt.bindString(6, scope);
        }

        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(7, fullName);
        }
    }

    /**
     * Does the same binding as the overload above, but for a raw Android SQLiteStatement. Both
     * overloads must change together when a column is added.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Token entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(2, accessToken);
        }

        String tokenType = entity.getTokenType();
        if (tokenType != null) {
            stmt.bindString(3, tokenType);
        }

        String refreshToken = entity.getRefreshToken();
        if (refreshToken != null) {
            stmt.bindString(4, refreshToken);
        }

        String expiresIn = entity.getExpiresIn();
        if (expiresIn != null) {
            stmt.bindString(5, expiresIn);
        }

        String scope = entity.getScope();
        if (scope != null) {
            stmt.bindString(6, scope);
        }

        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(7, fullName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so the identity scope can be checked before a whole entity is
        // built. A NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Token readEntity(Cursor cursor, int offset) {
        // Arguments must follow the Token constructor's parameter order. Each NULL column becomes
        // null, not an empty string.
        Token entity = new Token(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)
        );
        return entity;
    }


    /**
     * Fills an existing instance in place. Every field is overwritten, including with null when
     * the column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, Token entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccessToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTokenType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRefreshToken(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExpiresIn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setScope(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFullName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(Token entity, long rowId) {
        // Writes SQLite's row id back so the object can later be updated or deleted. For example,
        // the first insert into a new table gives rowId 1, and _id becomes 1.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Token entity) {
        // Unlike hasKey below, this check accepts a null entity.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Token entity) {
        // A token with no _id counts as never stored, so it has no row for an update or delete to
        // address.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
