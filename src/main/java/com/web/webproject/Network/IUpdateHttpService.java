/*
 * Asynchronous GET and POST requests that send a parameter map and hand back either the response
 * body as a string or the error through Callback.
 */
package com.web.webproject.Network;

import android.support.annotation.NonNull;

import java.util.Map;

public interface IUpdateHttpService {

    /**
     * Returns at once; the outcome is delivered later through callBack.
     */
    void asyncGet(@NonNull String url, @NonNull Map<String, Object> params, @NonNull Callback callBack);

    void asyncPost(@NonNull String url, @NonNull Map<String, Object> params, @NonNull Callback callBack);

    /**
     * 同异步网络请求回调
     */
    interface Callback {
        void onSuccess(String json);
        void onError(Throwable error);

    }
}
