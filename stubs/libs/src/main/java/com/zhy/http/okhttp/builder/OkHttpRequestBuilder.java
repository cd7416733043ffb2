// Stand-in for zhy okhttputils' request builders (not served): a GET, or a POST of a string body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class OkHttpRequestBuilder {
    private final boolean post;
    private final Request.Builder request = new Request.Builder();
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");
    private String content = "";

    /**
     * One class serves both GET and POST through this flag; okhttputils has separate GetBuilder
     * and PostStringBuilder classes.
     */
    public OkHttpRequestBuilder(boolean post) {
        this.post = post;
    }

    public OkHttpRequestBuilder url(String url) {
        request.url(url);
        return this;
    }

    public OkHttpRequestBuilder addHeader(String name, String value) {
        request.addHeader(name, value);
        return this;
    }

    public OkHttpRequestBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public OkHttpRequestBuilder content(String content) {
        this.content = content;
        return this;
    }

    public RequestCall build() {
        if (post) {
            request.post(RequestBody.create(mediaType, content));
        }
        return new RequestCall(request.build());
    }
}
