/*
 * Wraps the greenDAO CollectBeanDao in a lazily created singleton that inserts, looks up, deletes
 * and upserts CollectBean rows. Every call reaches the DAO through getUserDao, which fetches it
 * from the application's DaoSession on first use and caches it, so that session must exist before
 * the first database call. Each database error is caught and printed, and the caller gets false or
 * null instead of an exception.
 */
package com.web.webproject.Bean;

import com.web.webproject.APPAplication;
import com.web.webproject.greendao.CollectBeanDao;

import java.util.List;

public class CollectControler {
    private static CollectControler userDaoControler;

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static CollectControler single() {
        if (userDaoControler == null) {
            userDaoControler = new CollectControler();
        }
        return userDaoControler;
    }

    private CollectControler() {
    }

    /**
     * Set on first use by getUserDao and shared by all the methods below.
     */
    private CollectBeanDao mUserDao;

    public boolean add(CollectBean item) {
        if (item == null)
            return false;
        try {
            getUserDao().insert(item);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns every row, or null if loading throws.
     */
    public List<CollectBean> getAll() {
        try {
            return getUserDao().loadAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Exact match on the Url column; when several rows share a URL, the first row the query
     * returns wins, and no match gives null.
     */
    public CollectBean getByUrl(String url) {
        try {
            List<CollectBean> list = getUserDao().queryBuilder()
                    .where(CollectBeanDao.Properties.Url.eq(url))
                    .build().list();
            if (list == null || list.size() == 0)
                return null;
            return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rows in one folder, highest id first; an empty result comes back as null rather than an
     * empty list, so callers must check for null.
     */
    public List<CollectBean> getByFolderId(Long folderId) {
        try {
            List<CollectBean> list = getUserDao().queryBuilder()
                    .where(CollectBeanDao.Properties.FolderId.eq(folderId))
                    .orderDesc(CollectBeanDao.Properties.Id)
                    .build().list();
            if (list == null || list.size() == 0)
                return null;
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public CollectBean getByID(Long id) {
        try {
            return getUserDao().load(id);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null id returns false without touching the database.
     */
    public boolean remove(Long id) {
        if (id == null)
            return false;
        try {
            getUserDao().deleteByKey(id);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean removeAll() {
        try {
            getUserDao().deleteAll();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean remove(CollectBean item) {
        if (item == null)
            return false;
        try {
            getUserDao().delete(item);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Upsert keyed by URL: a URL not stored yet is inserted. Otherwise the stored row's id is
     * copied to data, so update replaces that row.
     */
    public boolean updata(CollectBean data) {
        if (data == null)
            return false;
        CollectBean item = getByUrl(data.getUrl());
        if (item == null)
            return add(data);
        try {
            data.setId(item.getId());
            getUserDao().update(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The lookup is lazy, which keeps the DAO out of the constructor, so single() works before the
     * session is set up.
     */
    private CollectBeanDao getUserDao() {
        if (mUserDao == null)
            mUserDao = APPAplication.getDaoSession().getCollectBeanDao();
        return mUserDao;
    }
}
