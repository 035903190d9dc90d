/*
 * Holds one DAO per table for a single session, each built on its own copy of the master's
 * DaoConfig. The constructor runs in a fixed order: it copies and scopes every config, builds
 * every DAO on its copy, then registers each DAO under its entity class. Registration lets the
 * base session's generic entity methods find the right DAO. The getters then return the same DAO
 * objects for the session's whole life.
 */
package com.web.webproject.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.web.webproject.Bean.CollectBean;
import com.web.webproject.Bean.CollectFolderBean;
import com.web.webproject.Bean.DirectoryBean;
import com.web.webproject.Bean.DownFileBean;
import com.web.webproject.Bean.HistoryBean;
import com.web.webproject.Bean.UrlCacheData;

// Written by hand in greenDAO 3.2.2's generated form.

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig collectBeanDaoConfig;
    private final DaoConfig collectFolderBeanDaoConfig;
    private final DaoConfig directoryBeanDaoConfig;
    private final DaoConfig downFileBeanDaoConfig;
    private final DaoConfig historyBeanDaoConfig;
    private final DaoConfig urlCacheDataDaoConfig;

    private final CollectBeanDao collectBeanDao;
    private final CollectFolderBeanDao collectFolderBeanDao;
    private final DirectoryBeanDao directoryBeanDao;
    private final DownFileBeanDao downFileBeanDao;
    private final HistoryBeanDao historyBeanDao;
    private final UrlCacheDataDao urlCacheDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives each session its own identity scope; without it, sessions from one master
        // would share cached entities.
        collectBeanDaoConfig = daoConfigMap.get(CollectBeanDao.class).clone();
        // Sets up the entity cache for the requested scope type. The get above throws
        // NullPointerException if DaoMaster did not register the class.
        collectBeanDaoConfig.initIdentityScope(type);

        collectFolderBeanDaoConfig = daoConfigMap.get(CollectFolderBeanDao.class).clone();
        collectFolderBeanDaoConfig.initIdentityScope(type);

        directoryBeanDaoConfig = daoConfigMap.get(DirectoryBeanDao.class).clone();
        directoryBeanDaoConfig.initIdentityScope(type);

        downFileBeanDaoConfig = daoConfigMap.get(DownFileBeanDao.class).clone();
        downFileBeanDaoConfig.initIdentityScope(type);

        historyBeanDaoConfig = daoConfigMap.get(HistoryBeanDao.class).clone();
        historyBeanDaoConfig.initIdentityScope(type);

        urlCacheDataDaoConfig = daoConfigMap.get(UrlCacheDataDao.class).clone();
        urlCacheDataDaoConfig.initIdentityScope(type);


        // Configs must be ready first, since each DAO takes its config and this session.
        collectBeanDao = new CollectBeanDao(collectBeanDaoConfig, this);
        collectFolderBeanDao = new CollectFolderBeanDao(collectFolderBeanDaoConfig, this);
        directoryBeanDao = new DirectoryBeanDao(directoryBeanDaoConfig, this);
        downFileBeanDao = new DownFileBeanDao(downFileBeanDaoConfig, this);
        historyBeanDao = new HistoryBeanDao(historyBeanDaoConfig, this);
        urlCacheDataDao = new UrlCacheDataDao(urlCacheDataDaoConfig, this);

        // Maps an entity class to its DAO, so session-level insert, update, delete and load calls
        // with a bean reach the right table.
        registerDao(CollectBean.class, collectBeanDao);
        registerDao(CollectFolderBean.class, collectFolderBeanDao);
        registerDao(DirectoryBean.class, directoryBeanDao);
        registerDao(DownFileBean.class, downFileBeanDao);
        registerDao(HistoryBean.class, historyBeanDao);
        registerDao(UrlCacheData.class, urlCacheDataDao);
    }

    /**
     * Returns the DAO built in the constructor, which uses this session's identity scope.
     */
    public CollectBeanDao getCollectBeanDao() {
        return collectBeanDao;
    }

    public CollectFolderBeanDao getCollectFolderBeanDao() {
        return collectFolderBeanDao;
    }

    public DirectoryBeanDao getDirectoryBeanDao() {
        return directoryBeanDao;
    }

    public DownFileBeanDao getDownFileBeanDao() {
        return downFileBeanDao;
    }

    public HistoryBeanDao getHistoryBeanDao() {
        return historyBeanDao;
    }

    public UrlCacheDataDao getUrlCacheDataDao() {
        return urlCacheDataDao;
    }

}
