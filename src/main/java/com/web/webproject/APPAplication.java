/*
 * Sets up the application process: at startup it wires analytics, crash reporting, ad blocking,
 * the utility logger and a greenDAO database, then exposes one static DaoSession. onCreate stores
 * the instance in the static app field before any other setup runs. setupDataBase opens the
 * database through a helper whose onUpgrade first runs upgradeDB's stepwise table creation, and
 * only falls back to the helper's own upgrade when those steps don't reach the target version.
 * getDaoSession returns null until onCreate has reached setupDataBase.
 */
package com.web.webproject;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;
import com.web.webproject.ClearAd.AdBlocker;
import com.web.webproject.Tools.AppTools;
import com.web.webproject.greendao.DaoMaster;
import com.web.webproject.greendao.DaoSession;
import com.web.webproject.greendao.DownFileBeanDao;
import com.web.webproject.greendao.UrlCacheDataDao;
import com.web.webproject.utils.Los;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.logger.Logger;

import org.greenrobot.greendao.database.Database;

public class APPAplication extends MultiDexApplication {

    private static final String DATA_BASE_NAME = "mangadogdb";
    public static APPAplication app;
    public String CURRENTPAGETYPE = "Manga";
    private static DaoSession mDaoSession;
    /**
     * Static, so every instance shares it; it starts at 0, which makes getUserState return true
     * until 1 is set.
     */
    private static int userState;

    public void setUserState(int userState) {
        Log.e("设置", "用户状态 " + userState);
        APPAplication.userState = userState;
    }

    /**
     * Returns true for any state but 1; for example 0 or 2 give true and 1 gives false.
     */
    public boolean getUserState() {
        return userState != 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Los.e(" APPAplication: 刷新数据 ");
        // Assigned before the other setup calls so code they run can already reach the application
        // through this field.
        app = this;
        initTalkingdata();
        AppTools.getInstance().setContext(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        AdBlocker.init(this);
        initXUtil();
        initBugly();
        setupDataBase(this);

        Logger.setDebug(true);
        Logger.setPriority(0);

    }

    /*
     * 初始化talkdata统计
     * */
    private void initTalkingdata() {
        // 传入参数：Context上下文、App Id、渠道名称
        TCAgent.init(getApplicationContext(), "YOUR_TALKINGDATA_APP_ID", "Channel ID");

        // 调用此API, 开启app crash, error数据的上报
        TCAgent.setReportUncaughtExceptions(true);
    }


    /*
     * 初始化bugly
     * */
    void initBugly() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_SECOND_BUGLY_APP_ID", false);
    }

    /*
     * 初始化工具库和日志输出
     * */
    void initXUtil() {
        XUtil.init(this);
        XUtil.debug(true);
        Logger.setPriority(0);
    }

    /*
     * 修改数据库版本请加
     * version ++
     * 并在upgradeDB方法中添加对应版本表创建方法
     * return XX版本
     * */
    public void setupDataBase(Context context) {
        //创建数据库，可自行修改存储路径以及名字
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DATA_BASE_NAME) {
            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                // With oldVersion 2 and newVersion 4, upgradeDB returns 4 and nothing else runs;
                // with newVersion 5 it still returns 4, so greenDAO's DevOpenHelper upgrade runs,
                // which drops and recreates all tables.
                if (upgradeDB(db, oldVersion, newVersion) != newVersion) {
                    super.onUpgrade(db, oldVersion, newVersion);
                }
            }
        };
        // Opening the writable database triggers onUpgrade on a version mismatch, so the session
        // is built only after any upgrade has finished.
        Database db = helper.getWritableDb();
        mDaoSession = new DaoMaster(db).newSession();
    }

    //数据库升级
    public int upgradeDB(Database db, int version, int newVersion) {

        // Each check also takes the version the step before reached, so one call runs every step
        // from the starting version on: 1 or 2 to 4 returns 4, and an unknown version returns 0.
        int currentVersion = 0;
        if (version == 1) {
            currentVersion = 2;
        }
        //修改前，要在每一次加一个version判断，否则在版本升级的时候数据将会丢失.
        if (version == 2 || currentVersion == 2) {
            // Passing true skips creation when the table already exists, so running a step again
            // doesn't fail.
            DownFileBeanDao.createTable(db, true);
            currentVersion = 3;
        }
        if (version == 3 || currentVersion == 3) {
            UrlCacheDataDao.createTable(db, true);  //创建url缓存表
            currentVersion = 4;
        }

        Los.e(" 数据库升级", "oldVersion " + version + "  :    newVersion   " + newVersion);
        return currentVersion;
    }

    //获取创建的DaoSession引用
    public static DaoSession getDaoSession() {
        return mDaoSession;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded once onCreate
        // starts.
        MultiDex.install(base);

    }
}
