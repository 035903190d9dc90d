// Part of the okhttputils stand-in (com.zhy.http.okhttp): the builder behind OkHttpUtils.get() and post().
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class RequestBuilder {

    private final boolean mPost;
    private String mUrl;
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public RequestBuilder(boolean post) {
        mPost = post;
    }

    public RequestBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public RequestBuilder params(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    /** GET puts the params in the URL's query after any query it already has; POST sends them as a form. */
    public RequestCall build() {
        try {
            HttpUrl url = HttpUrl.get(mUrl);
            Request.Builder request = new Request.Builder();
            if (mPost) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
                request.url(url).post(form.build());
            } else {
                HttpUrl.Builder urlBuilder = url.newBuilder();
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                request.url(urlBuilder.build());
            }
            return new RequestCall(request.build(), null);
        } catch (IllegalArgumentException | NullPointerException e) {
            // A null or unparsable url reaches the callback's onError here, whereas okhttputils
            // throws IllegalArgumentException for a null url.
            return new RequestCall(null, e);
        }
    }
}
