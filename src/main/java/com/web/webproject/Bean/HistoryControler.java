/*
 * Keeps HistoryBean rows, located by URL, through greenDAO behind a lazily created singleton.
 * updata is the refresh path: a URL seen before only has its stored row's time set to now, while a
 * new URL is inserted, and getF150Item reads the most recent rows by that time. The DAO is fetched
 * from the application's DaoSession on first use, and errors are printed and returned as false or
 * null.
 */
package com.web.webproject.Bean;

import com.web.webproject.APPAplication;
import com.web.webproject.greendao.HistoryBeanDao;

import java.util.List;

public class HistoryControler {
    private static HistoryControler userDaoControler;

    public static HistoryControler single() {
        if (userDaoControler == null) {
            userDaoControler = new HistoryControler();
        }
        return userDaoControler;
    }

    private HistoryControler() {
    }

    private HistoryBeanDao mUserDao;

    public boolean add(HistoryBean item) {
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
     * At most 150 rows with the largest Time, newest first; the query returns an empty list rather
     * than null for an empty table.
     */
    public List<HistoryBean> getF150Item() {
        try {
            return getUserDao().queryBuilder()
                    .orderDesc(HistoryBeanDao.Properties.Time)
                    .limit(150)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<HistoryBean> getAll() {
        try {
            return getUserDao().loadAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * First row with this exact URL, or null; updata uses it to choose between insert and refresh.
     */
    public HistoryBean getByUrl(String url) {
        try {
            List<HistoryBean> list = getUserDao().queryBuilder()
                    .where(HistoryBeanDao.Properties.Url.eq(url))
                    .build().list();
            if (list == null || list.size() == 0)
                return null;
            return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HistoryBean getByID(Long id) {
        try {
            return getUserDao().load(id);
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

    public boolean removeAll() {
        try {
            getUserDao().deleteAll();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean remove(HistoryBean item) {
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
     * For a known URL only the stored row's time changes, and every other field of data is
     * ignored; for a new URL data is inserted as given, with whatever time it already carries.
     */
    public boolean updata(HistoryBean data) {
        if (data == null)
            return false;
        HistoryBean item = getByUrl(data.getUrl());
        if (item == null)
            return add(data);
        item.setTime(System.currentTimeMillis());
        try {
            getUserDao().update(item);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Lazy, cached DAO lookup shared by every method.
     */
    private HistoryBeanDao getUserDao() {
        if (mUserDao == null)
            mUserDao = APPAplication.getDaoSession().getHistoryBeanDao();
        return mUserDao;
    }
}
