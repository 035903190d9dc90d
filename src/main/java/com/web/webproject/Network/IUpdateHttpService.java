package com.web.webproject.Network;

public interface IUpdateHttpService {


    /**
     * 同异步网络请求回调
     */
    interface Callback {
        /**
         * Gets the response body as an unparsed string; any parsing is left to the callback.
         */
        void onSuccess(String json);
        void onError(Throwable error);

    }
}
