// Stand-in for zhy okhttputils' RequestCall (not served): runs the request on OkHttp's threads, parses
// the answer there through the callback, and delivers the result on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class RequestCall {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Always 0 here; okhttputils passes the id set on the builder.
        final int id = 0;
        // onBefore is posted to the main thread, so it runs after execute returns; okhttputils
        // calls it directly on the caller's thread.
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, id);
            }
        });
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliver(call, new IOException("Request failed with code " + response.code()), null);
                    } else {
                        deliver(call, null, callback.parseNetworkResponse(response, id));
                    }
                } catch (Exception e) {
                    deliver(call, e, null);
                } finally {
                    response.close();
                }
            }

            private void deliver(final Call call, final Exception error, final Object result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            callback.onError(call, error, id);
                        } else {
                            callback.onResponse(result, id);
                        }
                        callback.onAfter(id);
                    }
                });
            }
        });
    }
}
