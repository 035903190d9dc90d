/*
 * Gives a lazily created singleton over the greenDAO CollectFolderBeanDao for adding, listing,
 * finding by name, deleting and updating folder rows. The DAO is fetched from the application's
 * DaoSession on first use and cached; every database error is printed and turned into false or
 * null.
 */
package com.web.webproject.Bean;

import com.web.webproject.APPAplication;
import com.web.webproject.greendao.CollectFolderBeanDao;

import java.util.List;

public class CollectFolderControler {
    private static CollectFolderControler userDaoControler;

    public static CollectFolderControler single() {
        if (userDaoControler == null) {
            userDaoControler = new CollectFolderControler();
        }
        return userDaoControler;
    }

    private CollectFolderControler() {
    }

    private CollectFolderBeanDao mUserDao;

    public boolean add(CollectFolderBean item) {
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

    public List<CollectFolderBean> getAll() {
        try {
            return getUserDao().loadAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Exact match on FolderName; returns the first match, or null when there is none or the query
     * throws.
     */
    public CollectFolderBean getByName(String name) {
        try {
            List<CollectFolderBean> list = getUserDao().queryBuilder()
                    .where(CollectFolderBeanDao.Properties.FolderName.eq(name))
                    .list();
            if (list == null || list.size() == 0)
                return null;
            return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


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

    /**
     * Deletes every row in the folder table only; CollectBean rows that carry a folder id stay in
     * their own table.
     */
    public boolean removeAll() {
        try {
            getUserDao().deleteAll();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean remove(CollectFolderBean item) {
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
     * Writes by the bean's own id with no lookup, so data must carry a stored id; unlike the
     * URL-keyed updata in CollectControler, it never inserts.
     */
    public boolean updata(CollectFolderBean data) {
        if (data == null)
            return false;
        try {
            getUserDao().update(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same lazy, cached DAO fetch as in the other controllers; the session must exist by the first
     * database call.
     */
    private CollectFolderBeanDao getUserDao() {
        if (mUserDao == null)
            mUserDao = APPAplication.getDaoSession().getCollectFolderBeanDao();
        return mUserDao;
    }
}
