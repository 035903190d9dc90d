// Part of the okhttputils stand-in (com.zhy.http.okhttp): runs a built request on OkHttp and hands the outcome
// to the Callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    /**
     * Every callback gets id 0 in this stub, while okhttputils passes the id set on the builder.
     */
    private static final int ID = 0;

    private final Request mRequest;
    private final Exception mBuildError;

    public RequestCall(Request request, Exception buildError) {
        mRequest = request;
        mBuildError = buildError;
    }

    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        if (mRequest == null) {
            utils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, null, mBuildError, ID);
                }
            });
            return;
        }
        utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // onBefore is posted to the main thread here, so it may run after the request has
                // started; okhttputils calls it directly on the thread calling execute.
                callback.onBefore(mRequest, ID);
            }
        });
        utils.getOkHttpClient().newCall(mRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                utils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e, ID);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code is " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, ID);
                    utils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, ID);
                        }
                    });
                } catch (final Exception e) {
                    utils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, response, e, ID);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
