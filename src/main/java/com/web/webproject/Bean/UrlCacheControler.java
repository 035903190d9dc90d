package com.web.webproject.Bean;

import com.web.webproject.APPAplication;
import com.web.webproject.greendao.UrlCacheDataDao;

import java.util.List;

/**
 * One shared instance, created on the first call to single(). Rows are keyed by tag.
 */
public class UrlCacheControler {
    private static UrlCacheControler userDaoControler;

    public static UrlCacheControler single() {
        if (userDaoControler == null) {
            userDaoControler = new UrlCacheControler();
        }
        return userDaoControler;
    }

    private UrlCacheControler() {
    }

    private UrlCacheDataDao mUserDao;

    /**
     * Null when no row has this tag or on error.
     */
    public UrlCacheData getByTAG(String tag) {
        try {
            List<UrlCacheData> list = getUserDao().queryBuilder()
                    .where(UrlCacheDataDao.Properties.Tag.eq(tag))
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
     * Upsert keyed by tag: a stored row with the same tag is replaced.
     */
    public boolean updata(UrlCacheData data) {
        if (data == null)
            return false;
        try {
            UrlCacheData item = getByTAG(data.getTag());
            if (item == null) {
                getUserDao().insert(data);
            } else {
                data.setId(item.getId());
                getUserDao().update(data);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private UrlCacheDataDao getUserDao() {
        if (mUserDao == null)
            mUserDao = APPAplication.getDaoSession().getUrlCacheDataDao();
        return mUserDao;
    }
}
