/*
 * Stores collection folders in COLLECT_FOLDER_BEAN with a name, a selected flag, a collect count,
 * an icon and an id. Unlike the other tables here, the id is the last column, so every key access
 * uses position 4 (bind index 5). Writes use the two bindValues overloads. Reads go through
 * readKey or the in-place readEntity, which the creating overload calls after making an empty
 * folder.
 */
package com.web.webproject.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.web.webproject.Bean.CollectFolderBean;

// Written by hand in greenDAO 3.2.2's generated form.
/**
 * DAO for table "COLLECT_FOLDER_BEAN".
*/
public class CollectFolderBeanDao extends AbstractDao<CollectFolderBean, Long> {

    public static final String TABLENAME = "COLLECT_FOLDER_BEAN";

    /**
     * Properties of entity CollectFolderBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property FolderName = new Property(0, String.class, "folderName", false, "FOLDER_NAME");
        /**
         * Stored as an INTEGER column holding 1 or 0. The Boolean type keeps NULL apart from
         * false.
         */
        public final static Property IsSelect = new Property(1, Boolean.class, "isSelect", false, "IS_SELECT");
        public final static Property CollectCount = new Property(2, Integer.class, "collectCount", false, "COLLECT_COUNT");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property Id = new Property(4, Long.class, "id", true, "_id");
    }

    public CollectFolderBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECT_FOLDER_BEAN\" (" + //
                "\"FOLDER_NAME\" TEXT," + // 0: folderName
                "\"IS_SELECT\" INTEGER," + // 1: isSelect
                "\"COLLECT_COUNT\" INTEGER," + // 2: collectCount
                "\"ICON\" TEXT," + // 3: icon
                "\"_id\" INTEGER PRIMARY KEY );"); // 4: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECT_FOLDER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectFolderBean entity) {
        // A null field skips its bind, so clearing first keeps a value from a previous bind out of
        // that slot; true binds 1 and false binds 0.
        stmt.clearBindings();
 
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(1, folderName);
        }
 
        Boolean isSelect = entity.getIsSelect();
        if (isSelect != null) {
            stmt.bindLong(2, isSelect ? 1L: 0L);
        }
 
        Integer collectCount = entity.getCollectCount();
        if (collectCount != null) {
            stmt.bindLong(3, collectCount);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(5, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectFolderBean entity) {
        // Platform-statement copy of the bindings above; change both together.
        stmt.clearBindings();
 
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(1, folderName);
        }
 
        Boolean isSelect = entity.getIsSelect();
        if (isSelect != null) {
            stmt.bindLong(2, isSelect ? 1L: 0L);
        }
 
        Integer collectCount = entity.getCollectCount();
        if (collectCount != null) {
            stmt.bindLong(3, collectCount);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(5, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the fifth column, so it is read at offset + 4, not offset + 0 as in the other
        // DAOs.
        return cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
    }    

    @Override
    public CollectFolderBean readEntity(Cursor cursor, int offset) {
        CollectFolderBean entity = new CollectFolderBean();
        // Delegating keeps the column mapping in one place.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CollectFolderBean entity, int offset) {
        entity.setFolderName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // Any non-zero stored value reads as true, 0 as false, and NULL as null.
        entity.setIsSelect(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        // getInt reads the stored INTEGER into the Integer count.
        entity.setCollectCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CollectFolderBean entity, long rowId) {
        // Writes the assigned row id back so this object can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CollectFolderBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollectFolderBean entity) {
        // A null id means the folder has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update and refresh calls work on stored folders.
        return true;
    }
    
}
