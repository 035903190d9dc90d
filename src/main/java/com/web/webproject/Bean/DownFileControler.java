/*
 * Keeps DownFileBean download records in greenDAO behind a lazily created singleton. add gives a
 * clashing file name a numbered suffix before inserting, and updata upserts by URL, falling back
 * to add so that new records get the same renaming. The state queries split records into those
 * whose state is "success" and the rest, and getAllFromTime lists them by Time. The DAO is fetched
 * from the application's DaoSession on first use; database errors are printed and surface as false
 * or null.
 */
package com.web.webproject.Bean;

import com.web.webproject.APPAplication;
import com.web.webproject.greendao.DownFileBeanDao;
import com.web.webproject.utils.Los;

import java.util.List;

public class DownFileControler {
    private static DownFileControler userDaoControler;

    public static DownFileControler single() {
        if (userDaoControler == null) {
            userDaoControler = new DownFileControler();
        }
        return userDaoControler;
    }

    private DownFileControler() {
    }

    private DownFileBeanDao mUserDao;

    public boolean add(DownFileBean item) {
        if (item == null)
            return false;
        try {
            // A name clash adds the match count before the first dot, counted up past any name
            // already stored. Example: stored "a.tar.gz" and "a_1.tar.gz" turn a third into
            // "a_2.tar.gz", and a path ending in the name ends in the new name. A name without a
            // dot is inserted unchanged even when it repeats.
            List<DownFileBean> same = getByName(item.getName());
            // getByName returns null, not an empty list, when nothing matches, so null means the
            // name is free.
            if (same != null) {
                String name = item.getName();
                if(name.contains(".")){
                    String[] names = name.split("\\.", 2);
                    int n = same.size();
                    while (getByName(names[0] + "_" + n + "." + names[1]) != null) n++;
                    names[0] = names[0] + "_" + n;
                    item.setName(names[0] + "." + names[1]);
                    String path = item.getPath();
                    if (path != null && path.endsWith(name))
                        item.setPath(path.substring(0, path.length() - name.length()) + item.getName());
                }
            }
            getUserDao().insert(item);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Inserts items with unknown URLs as they are, without add's renaming; for a known URL only
     * the path is copied onto the stored row, which updata then writes back under that row's id.
     * Errors are caught per item, and the result is false in every case.
     */
    public boolean addAll(List<DownFileBean> list) {
        if (list == null)
            return false;
        for (DownFileBean item : list) {
            try {
                DownFileBean d = getByUrl(item.getUrl());
                if (d == null) {
                    getUserDao().insert(item);
                    Los.e(" 数据：", "保存成功： " + item.getName());
                } else {
                    d.setPath(item.getPath());
                    updata(d);
                    Los.e(" 数据：", "数据库存在： " + item.getPath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    public List<DownFileBean> getAll() {
        try {
            return getUserDao().loadAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * LIKE with no wildcard acts as equality except that SQLite compares ASCII letters
     * case-insensitively, so "SUCCESS" also matches; no match gives null.
     */
    public List<DownFileBean> getSuccState() {
        try {
            List<DownFileBean> list = getUserDao().queryBuilder()
                    .where(DownFileBeanDao.Properties.State.like("success"))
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
     * All records, largest Time first, or null when the table is empty.
     */
    public List<DownFileBean> getAllFromTime() {
        try {
            List<DownFileBean> list = getUserDao().queryBuilder()
                    .orderDesc(DownFileBeanDao.Properties.Time)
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
     * States other than "success"; a null state fails the SQL inequality, so those records are not
     * returned.
     */
    public List<DownFileBean> getNotSuccState() {
        try {
            List<DownFileBean> list = getUserDao().queryBuilder()
                    .where(DownFileBeanDao.Properties.State.notEq("success"))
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
     * Matched with SQL LIKE, so "%" and "_" in name act as wildcards and ASCII case is ignored;
     * add counts these matches to pick its suffix. No match gives null.
     */
    public List<DownFileBean> getByName(String name) {
        try {
            List<DownFileBean> list = getUserDao().queryBuilder()
                    .where(DownFileBeanDao.Properties.Name.like(name))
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
     * First record with this exact URL, or null; addAll and updata key on it.
     */
    public DownFileBean getByUrl(String url) {
        try {
            List<DownFileBean> list = getUserDao().queryBuilder()
                    .where(DownFileBeanDao.Properties.Url.eq(url))
                    .build().list();
            if (list == null || list.size() == 0)
                return null;
            return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public DownFileBean getByID(Long id) {
        try {
            return getUserDao().load(id);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null id returns false at once.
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

    public boolean remove(DownFileBean item) {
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
     * Upsert by URL: an unknown URL goes through add and may be renamed, while a known one copies
     * the stored id into data and replaces the whole row.
     */
    public boolean updata(DownFileBean data) {
        if (data == null)
            return false;
        DownFileBean item = getByUrl(data.getUrl());
        if (item == null){
            return add(data);
        }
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
     * Fetched lazily and cached, so the DaoSession must be ready before the first database call.
     */
    private DownFileBeanDao getUserDao() {
        if (mUserDao == null)
            mUserDao = APPAplication.getDaoSession().getDownFileBeanDao();
        return mUserDao;
    }
}
