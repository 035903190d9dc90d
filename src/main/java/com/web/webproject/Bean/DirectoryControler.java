/*
 * Stores DirectoryBean rows through greenDAO behind a lazily created singleton and treats the url
 * column as the working key: addAll skips URLs already stored, and remove(DirectoryBean) and
 * updata both find the stored row by URL first. The DAO comes from the application's DaoSession on
 * first use and is cached. Database errors are printed and reported as false or null rather than
 * thrown.
 */
package com.web.webproject.Bean;

import com.web.webproject.APPAplication;
import com.web.webproject.greendao.DirectoryBeanDao;
import com.web.webproject.utils.Los;

import java.util.List;

public class DirectoryControler {
    private static DirectoryControler userDaoControler;

    public static DirectoryControler single() {
        if (userDaoControler == null) {
            userDaoControler = new DirectoryControler();
        }
        return userDaoControler;
    }

    private DirectoryControler() {
    }

    private DirectoryBeanDao mUserDao;

    public boolean add(DirectoryBean item) {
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
     * Inserts each item whose URL is not stored yet and skips the rest; each item has its own try,
     * so one failed insert does not stop the loop. The result is false in every case, so it says
     * nothing about what was saved.
     */
    public boolean addAll(List<DirectoryBean> list) {
        if (list == null)
            return false;
        for (DirectoryBean item : list) {
            try {
                Los.e(" 日志：", "需要下载： " + item.getPath());
                if (getByUrl(item.getUrl()) == null) {
                    getUserDao().insert(item);
                    Los.e(" 数据：", "保存成功： " + item.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public List<DirectoryBean> getAll() {
        try {
            return getUserDao().loadAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rows whose state is anything but 3, or null when none match; under SQL rules a row with a
     * null state fails notEq and is left out.
     */
    public List<DirectoryBean> getByDownState() {
        try {
            List<DirectoryBean> list = getUserDao().queryBuilder()
                    .where(DirectoryBeanDao.Properties.State.notEq(3))
                    .build().list();
            if (list == null || list.size() == 0)
                return null;
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same Mangaurl filter as getByMangaUrl but with no ordering; null when nothing matches.
     */
    public List<DirectoryBean> getByDownSuccessState(String mangaUrl) {
        try {
            List<DirectoryBean> list = getUserDao().queryBuilder()
                    .where(DirectoryBeanDao.Properties.Mangaurl.eq(mangaUrl))
                    .build().list();
            if (list == null || list.size() == 0)
                return null;
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the first row with this exact URL, or null; addAll, remove and updata all rely on
     * it.
     */
    public DirectoryBean getByUrl(String url) {
        try {
            List<DirectoryBean> list = getUserDao().queryBuilder()
                    .where(DirectoryBeanDao.Properties.Url.eq(url))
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
     * Rows for one Mangaurl value, highest id first; no match gives null instead of an empty list.
     */
    public List<DirectoryBean> getByMangaUrl(String mangaUrl) {
        try {
            List<DirectoryBean> list = getUserDao().queryBuilder()
                    .where(DirectoryBeanDao.Properties.Mangaurl.eq(mangaUrl))
                    .orderDesc(DirectoryBeanDao.Properties.Id)
                    .build().list();
            if (list == null || list.size() == 0)
                return null;
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public DirectoryBean getByID(Long id) {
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

    /**
     * Deletes the stored row that has the same URL as item, so item's own id need not be set; only
     * the first URL match is removed.
     */
    public boolean remove(DirectoryBean item) {
        if (item == null)
            return false;
        try {
            DirectoryBean data = getByUrl(item.getUrl());
            getUserDao().delete(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Upsert by URL: a new URL goes through add, otherwise data takes the stored row's id and
     * replaces that whole row.
     */
    public boolean updata(DirectoryBean data) {
        if (data == null)
            return false;
        DirectoryBean item = getByUrl(data.getUrl());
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
     * Fetched lazily and cached; single() itself never touches the session.
     */
    private DirectoryBeanDao getUserDao() {
        if (mUserDao == null)
            mUserDao = APPAplication.getDaoSession().getDirectoryBeanDao();
        return mUserDao;
    }
}
