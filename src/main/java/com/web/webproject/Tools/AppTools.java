/*
 * Device-wide helpers on a single eager instance: a per-version "don't remind me about updates"
 * flag stored in the "app" preferences, and the device's Android ID read through a Context that
 * the caller must provide first with setContext.
 */
package com.web.webproject.Tools;

import android.content.Context;
import android.provider.Settings;

import com.web.webproject.APPAplication;
import com.xuexiang.xutil.app.AppUtils;

public class AppTools {
    Context context;
    private static final AppTools ourInstance = new AppTools();

    public static AppTools getInstance() {
        return ourInstance;
    }

    private AppTools() {
    }

    //设置是否是点击了不再提醒
    public void setHideUpdate(boolean flag){
        // The key is the current version name, so a flag set for one version reads as false once
        // the app version changes; commit writes synchronously.
        APPAplication.app.getSharedPreferences("app",Context.MODE_PRIVATE).edit().putBoolean(AppUtils.getAppVersionName(),flag).commit();
    }

    //获取是否点击了不再提醒
    public boolean getHideUpdate(){
       return  APPAplication.app.getSharedPreferences("app",Context.MODE_PRIVATE).getBoolean(AppUtils.getAppVersionName(),false);
    }


    //设置上下文
    public void setContext(Context context){
        this.context=context;
    }

    //获取设备id
    public String getAndroidId(){
        // Throws a NullPointerException if setContext has not been called, because context is null
        // until then.
        return Settings.System.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
    }

}
