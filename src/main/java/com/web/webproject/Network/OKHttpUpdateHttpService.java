/*
 * Implements the request contract with the OkHttpUtils wrapper around OkHttp, and adds a file
 * download. Request parameters are converted into a sorted String map, logged, and sent as query
 * or form parameters. The wrapper's results go straight to the caller's callback: a string body
 * for requests, or progress and the saved File for downloads. Each null check on a callback skips
 * the notification instead of failing.
 */
package com.web.webproject.Network;

import android.support.annotation.NonNull;

import com.web.webproject.utils.Los;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp 实现
 *
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {

    /**
     * The timeout is set on the shared OkHttpUtils instance, so creating any service object resets
     * it to 20,000 ms for every request in the app.
     */
    public OKHttpUpdateHttpService() {
        //设置网络请求超时时间
        OkHttpUtils.getInstance().timeout(20 * 1000);
    }

    public void asyncGet(@NonNull String url, @NonNull final Map<String, Object> params, @NonNull final Callback callBack) {
        // The same StringCallback wiring is used by asyncPost below; only the builder (get versus
        // post) differs.
        OkHttpUtils.get().url(url).params(transform(params)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                if (callBack != null) {
                    callBack.onError(e);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }
        });
    }

    public void asyncPost(@NonNull String url, @NonNull final Map<String, Object> params, @NonNull final Callback callBack) {
        OkHttpUtils.post().url(url).params(transform(params)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                if (callBack != null) {
                    callBack.onError(e);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }
        });
    }


    /**
     * Saves the response body as fileName inside the directory downLoad; no parameters are sent,
     * so any query must already be in url.
     */
    public void download(@NonNull String url ,@NonNull String downLoad, @NonNull String fileName, @NonNull final DownloadCallback callback){
        OkHttpUtils.get().url(url).build().execute(new FileCallBack( downLoad,fileName) {
            @Override
            public void inProgress(float progress, long total, int id) {
                if (callback != null){
                    callback.onProgress(progress,total);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                if (callback != null){
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(File response, int id) {
                if (callback != null){
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onBefore(Request request, int id) {
                // Keeps the base class's setup before the start notice is sent.
                super.onBefore(request, id);
                if (callback != null){
                    callback.onStart();
                }
            }

        });
    }



    //okhttp 的参数只接受String 所以在这里把参数转换一次
    private Map<String ,String> transform(Map<String, Object> params) {
        // TreeMap sorts the parameters by key, so they are sent in alphabetical key order whatever
        // order the caller added them in.
        Map<String, String> newParams= new TreeMap<String, String>();
        for (Map.Entry<String, Object> stringObjectEntry : params.entrySet()) {
            // Each value is turned into text with toString, so a null value throws a
            // NullPointerException before the request is sent; every key and value is written to
            // the log first.
            Los.d("参数： "+ stringObjectEntry.getKey()+"   "+stringObjectEntry.getValue().toString());
            newParams.put(stringObjectEntry.getKey(), stringObjectEntry.getValue().toString());
        }
        return newParams;
    }
}
