/*
 * Maps UrlCacheData objects to the URL_CACHE_DATA table: a nullable Long key plus TAG and RESULT
 * text columns. No column is NOT NULL, so every field is bound only when non-null and every column
 * is read with an isNull check. Writes go through bindValues, reads through readEntity, and a
 * fresh insert gets its key back through updateKeyAfterInsert. The Properties ordinals, column
 * order, bind indexes and cursor offsets must stay in step.
 */
package com.web.webproject.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.web.webproject.Bean.UrlCacheData;

// Written by hand in greenDAO 3.2.2's generated form.
/**
 * DAO for table "URL_CACHE_DATA".
*/
public class UrlCacheDataDao extends AbstractDao<UrlCacheData, Long> {

    /**
     * Equal to the literal table name in the create and drop SQL.
     */
    public static final String TABLENAME = "URL_CACHE_DATA";

    /**
     * Properties of entity UrlCacheData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read from cursor column offset+n and bound at parameter n+1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tag = new Property(1, String.class, "tag", false, "TAG");
        public final static Property Result = new Property(2, String.class, "result", false, "RESULT");
    }

    public UrlCacheDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists chooses between silently skipping an existing table and letting SQLite fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"URL_CACHE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TAG\" TEXT," + // 1: tag
                "\"RESULT\" TEXT);"); // 2: result
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"URL_CACHE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UrlCacheData entity) {
        // Resets all three parameters to NULL, so a null tag or result is stored as NULL rather
        // than as a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unbound id leaves the key to SQLite on insert.
            stmt.bindLong(1, id);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(3, result);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UrlCacheData entity) {
        // Same mapping as the DatabaseStatement overload; a change to one must be copied to the
        // other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(3, result);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UrlCacheData readEntity(Cursor cursor, int offset) {
        // Every column may be NULL, so each read is guarded; with offset 0 tag is column 1 and
        // result column 2.
        UrlCacheData entity = new UrlCacheData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tag
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // result
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UrlCacheData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setResult(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UrlCacheData entity, long rowId) {
        // Stores the rowid SQLite assigned, which is the _id value of the INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UrlCacheData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UrlCacheData entity) {
        // Dereferences entity, so it must not be null; an entity without an id has not been stored
        // yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Matches the setters this class calls on existing instances.
        return true;
    }
    
}
