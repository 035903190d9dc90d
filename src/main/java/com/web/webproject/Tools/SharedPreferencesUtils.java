/*
 * Reads and writes string values in the private "cache" SharedPreferences file. The overloads
 * without a Context use the one from XUtil.getContext, so XUtil must be initialised before they
 * are called.
 */
package com.web.webproject.Tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.xuexiang.xutil.XUtil;

public class SharedPreferencesUtils {

    private static final SharedPreferencesUtils ourInstance = new SharedPreferencesUtils();

    public static SharedPreferencesUtils getInstance() {
        return ourInstance;
    }

    private SharedPreferencesUtils() {
    }



    public SharedPreferences getSharedPreferences(Context context){
        // Every method reads and writes this same "cache" file, whichever Context is passed in.
        return context.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }


    public void put(String key, String value){
        put(XUtil.getContext(),key,value);
    }

    public void put(Context context,String key, String value){
        if (context == null)
            return;
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(key,value);
        // apply saves the value in memory at once and writes it to disk in the background, so no
        // error is reported to the caller.
        editor.apply();
    }

    public String get(Context context,String key, String defValue){
        // A null Context returns an empty string, not defValue, so callers cannot tell it apart
        // from a stored "".
        if (context == null)
            return "";

        return getSharedPreferences(context).getString(key,defValue);
    }

    public String get(String key, String defValue){
        return get(XUtil.getContext(),key,defValue);
    }

}
