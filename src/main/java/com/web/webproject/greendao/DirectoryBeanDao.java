/*
 * Persists DirectoryBean rows in DIRECTORY_BEAN across eleven columns of text and integers. The
 * last column holds the image list as TEXT, converted by one Image_Converter on every write and
 * every read. Writes go through the two bindValues overloads, and reads go through readKey and the
 * two readEntity overloads. All of them share one column order with the id first. After an insert,
 * the row id is written back into the bean, and hasKey separates unsaved beans from stored ones.
 */
package com.web.webproject.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.web.webproject.Bean.DirectoryBean.Image_Converter;

import com.web.webproject.Bean.DirectoryBean;

// Written by hand in greenDAO 3.2.2's generated form.
/**
 * DAO for table "DIRECTORY_BEAN".
*/
public class DirectoryBeanDao extends AbstractDao<DirectoryBean, Long> {

    public static final String TABLENAME = "DIRECTORY_BEAN";

    /**
     * Properties of entity DirectoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 10 and must match the DDL order. A property's bind index is its
         * ordinal plus one, and its cursor position is offset plus its ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * State is an Integer rather than an int, so a NULL column comes back as null instead of
         * 0; the same holds for Progress.
         */
        public final static Property State = new Property(2, Integer.class, "state", false, "STATE");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property Mangaurl = new Property(5, String.class, "mangaurl", false, "MANGAURL");
        public final static Property MangaIcon = new Property(6, String.class, "mangaIcon", false, "MANGA_ICON");
        public final static Property Manganame = new Property(7, String.class, "manganame", false, "MANGANAME");
        public final static Property Progress = new Property(8, Integer.class, "progress", false, "PROGRESS");
        public final static Property DirectoryID = new Property(9, String.class, "directoryID", false, "DIRECTORY_ID");
        /**
         * The entity holds a list, but the column holds the converter's string form, so queries on
         * this property compare that text.
         */
        public final static Property ImageList = new Property(10, String.class, "imageList", false, "IMAGE_LIST");
    }

    /**
     * One converter serves both writes and reads. Its two methods must round-trip, or stored image
     * lists come back changed.
     */
    private final Image_Converter imageListConverter = new Image_Converter();

    public DirectoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are created in Properties order. Adding one means changing Properties, this DDL,
        // both bindValues, both readEntity overloads and the constructor call. An existing install
        // only gets the new table shape through an upgrade.
        db.execSQL("CREATE TABLE " + constraint + "\"DIRECTORY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"STATE\" INTEGER," + // 2: state
                "\"URL\" TEXT," + // 3: url
                "\"PATH\" TEXT," + // 4: path
                "\"MANGAURL\" TEXT," + // 5: mangaurl
                "\"MANGA_ICON\" TEXT," + // 6: mangaIcon
                "\"MANGANAME\" TEXT," + // 7: manganame
                "\"PROGRESS\" INTEGER," + // 8: progress
                "\"DIRECTORY_ID\" TEXT," + // 9: directoryID (nullable: only the MangaDex parser sets it)
                "\"IMAGE_LIST\" TEXT);"); // 10: imageList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIRECTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DirectoryBean entity) {
        // Clearing first means each null field, which skips its bind, is written as NULL instead
        // of a value left from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind index 1 is _id. A null id binds nothing, so SQLite assigns the next rowid.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(3, state);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
 
        String mangaurl = entity.getMangaurl();
        if (mangaurl != null) {
            stmt.bindString(6, mangaurl);
        }
 
        String mangaIcon = entity.getMangaIcon();
        if (mangaIcon != null) {
            stmt.bindString(7, mangaIcon);
        }
 
        String manganame = entity.getManganame();
        if (manganame != null) {
            stmt.bindString(8, manganame);
        }
 
        Integer progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(9, progress);
        }
 
        String directoryID = entity.getDirectoryID();
        if (directoryID != null) {
            stmt.bindString(10, directoryID);
        }
 
        // The converter runs even for a null list, and the column is NULL only when it returns
        // null.
        String imageList = imageListConverter.convertToDatabaseValue(entity.getImageList());
        if (imageList != null) {
            stmt.bindString(11, imageList);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DirectoryBean entity) {
        // Platform-statement twin of the method above; keep both bindings in the same order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(3, state);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
 
        String mangaurl = entity.getMangaurl();
        if (mangaurl != null) {
            stmt.bindString(6, mangaurl);
        }
 
        String mangaIcon = entity.getMangaIcon();
        if (mangaIcon != null) {
            stmt.bindString(7, mangaIcon);
        }
 
        String manganame = entity.getManganame();
        if (manganame != null) {
            stmt.bindString(8, manganame);
        }
 
        Integer progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(9, progress);
        }
 
        String directoryID = entity.getDirectoryID();
        if (directoryID != null) {
            stmt.bindString(10, directoryID);
        }
 
        // Same conversion as above, so both statement types store identical text.
        String imageList = imageListConverter.convertToDatabaseValue(entity.getImageList());
        if (imageList != null) {
            stmt.bindString(11, imageList);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, at offset + 0 from where this entity's columns start.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DirectoryBean readEntity(Cursor cursor, int offset) {
        // Arguments must follow the constructor's parameter order, which matches column order
        // here. Swapping two columns of the same type, such as url and path, would compile and mix
        // the data. The image column is converted only when it is not NULL, so a NULL column
        // yields a null list without calling the converter.
        DirectoryBean entity = new DirectoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // state
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // path
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mangaurl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mangaIcon
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // manganame
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // progress
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // directoryID
            cursor.isNull(offset + 10) ? null : imageListConverter.convertToEntityProperty(cursor.getString(offset + 10)) // imageList
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DirectoryBean entity, int offset) {
        // In-place variant with the same mapping, used to refill an existing bean. It must stay in
        // step with the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setState(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMangaurl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMangaIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setManganame(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProgress(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setDirectoryID(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // As in the constructor path, NULL skips the converter and sets the list to null.
        entity.setImageList(cursor.isNull(offset + 10) ? null : imageListConverter.convertToEntityProperty(cursor.getString(offset + 10)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DirectoryBean entity, long rowId) {
        // The assigned rowid is stored back so later updates and deletes of this bean reach its
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DirectoryBean entity) {
        // A null bean yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DirectoryBean entity) {
        // A null id marks a bean not yet inserted; after insert it holds the rowid.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets update and refresh calls work on stored directory rows.
        return true;
    }
    
}
