/*
 * Maps DownFileBean objects to rows of the DOWN_FILE_BEAN SQLite table for greenDAO's AbstractDao,
 * keyed by a nullable Long id. Four things follow one column order: the Properties ordinals, the
 * CREATE TABLE columns, the 1-based parameters in bindValues and the cursor offsets in readKey and
 * readEntity. Adding or moving a column means changing all four together. Writes go from the
 * entity through bindValues into a statement, reads go from a cursor through readEntity, and after
 * an insert the new row id comes back through updateKeyAfterInsert.
 */
package com.web.webproject.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.web.webproject.Bean.DownFileBean;

// Written by hand in greenDAO 3.2.2's generated form.
/**
 * DAO for table "DOWN_FILE_BEAN".
*/
public class DownFileBeanDao extends AbstractDao<DownFileBean, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which use their own literals
     * instead of this constant.
     */
    public static final String TABLENAME = "DOWN_FILE_BEAN";

    /**
     * Properties of entity DownFileBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is the cursor column offset+n in readEntity and the bind index n+1 in
         * bindValues. The key column is named _id, the name Android cursor adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property State = new Property(5, String.class, "state", false, "STATE");
        /**
         * Time, SoFarBytes and TotalBytes are primitives to match their NOT NULL columns; the
         * other fields may be null.
         */
        public final static Property Time = new Property(6, long.class, "time", false, "TIME");
        public final static Property SoFarBytes = new Property(7, int.class, "soFarBytes", false, "SO_FAR_BYTES");
        public final static Property TotalBytes = new Property(8, int.class, "totalBytes", false, "TOTAL_BYTES");
    }

    public DownFileBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on an existing table does nothing; with false,
        // SQLite raises an error because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_FILE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PATH\" TEXT," + // 2: path
                "\"TITLE\" TEXT," + // 3: title
                "\"URL\" TEXT," + // 4: url
                "\"STATE\" TEXT," + // 5: state
                "\"TIME\" INTEGER NOT NULL," + // 6: time
                "\"SO_FAR_BYTES\" INTEGER NOT NULL," + // 7: soFarBytes
                "\"TOTAL_BYTES\" INTEGER NOT NULL);"); // 8: totalBytes
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_FILE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownFileBean entity) {
        // clearBindings resets every parameter to NULL, so a reused statement cannot carry a
        // previous row's values into the null fields skipped below.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays NULL, so on insert SQLite assigns the next rowid to the INTEGER
            // PRIMARY KEY; with rows 1 and 2 present the new row normally gets 3.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(6, state);
        }
 
        // Primitive fields are always bound, which satisfies the NOT NULL constraints on
        // parameters 7 to 9.
        stmt.bindLong(7, entity.getTime());
 
        stmt.bindLong(8, entity.getSoFarBytes());
 
        stmt.bindLong(9, entity.getTotalBytes());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownFileBean entity) {
        // Same binding as the DatabaseStatement overload, but for a raw Android statement; the two
        // must stay identical or stored rows would depend on which statement type is used.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(6, state);
        }
 
        stmt.bindLong(7, entity.getTime());
 
        stmt.bindLong(8, entity.getSoFarBytes());
 
        stmt.bindLong(9, entity.getTotalBytes());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DownFileBean readEntity(Cursor cursor, int offset) {
        // Column offset+n feeds Properties ordinal n, e.g. with offset 0 state comes from column 5
        // and totalBytes from column 8; only the nullable columns are checked with isNull.
        DownFileBean entity = new DownFileBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // state
            cursor.getLong(offset + 6), // time
            cursor.getInt(offset + 7), // soFarBytes
            cursor.getInt(offset + 8) // totalBytes
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownFileBean entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the constructor
        // path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setState(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.getLong(offset + 6));
        entity.setSoFarBytes(cursor.getInt(offset + 7));
        entity.setTotalBytes(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DownFileBean entity, long rowId) {
        // For an INTEGER PRIMARY KEY the rowid is the _id value, so copying it into the entity
        // lets later updates and deletes by key find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownFileBean entity) {
        // A null entity yields null here, while hasKey below dereferences its argument and so
        // needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownFileBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Matches the setters this class calls on existing instances in updateKeyAfterInsert and
        // the three-argument readEntity.
        return true;
    }
    
}
