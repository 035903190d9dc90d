// Stand-in for okhttputils' OkHttpUtils (com.zhy.http.okhttp): GET/POST builders over OkHttp 3, results delivered
// on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.RequestBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils sInstance;

    private volatile OkHttpClient mClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpUtils();
        }
        return sInstance;
    }

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    /** Sets the connect, read and write timeout of every later request, in ms. */
    public OkHttpUtils timeout(int millis) {
        mClient = mClient.newBuilder()
                .connectTimeout(millis, TimeUnit.MILLISECONDS)
                .readTimeout(millis, TimeUnit.MILLISECONDS)
                .writeTimeout(millis, TimeUnit.MILLISECONDS)
                .build();
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    public void runOnMain(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
