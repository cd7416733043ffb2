// Stand-in for zhy okhttputils (not served): request builders; RequestCall sends them with OkHttp.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

public final class OkHttpUtils {
    private OkHttpUtils() {
    }

    public static OkHttpRequestBuilder get() {
        return new OkHttpRequestBuilder(false);
    }

    public static OkHttpRequestBuilder postString() {
        return new OkHttpRequestBuilder(true);
    }
}
