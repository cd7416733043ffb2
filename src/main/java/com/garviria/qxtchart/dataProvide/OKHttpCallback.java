/*
 * Adapts the okhttputils Callback to a typed success and failure callback. The constructor
 * resolves the subclass's type argument. parseNetworkResponse then reads the body once and
 * converts it to that type. onResponse unpacks the resulting ResponseWrapper into onSuccess with
 * status code, headers, raw text and parsed object. The library's before, after and error hooks
 * are final and forward to onStart, onFinish and onFailure.
 */
package com.garviria.qxtchart.dataProvide;

import android.os.Build;

import com.blankj.utilcode.util.LogUtils;
import com.dx168.framework.dxrpc.ResponseConverterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public abstract class OKHttpCallback<T> extends Callback {
    private int flags;//请求标识 方便每次请求信息记录，比如：1001，1002等

    public Type mType;
    private Gson mGson;

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public OKHttpCallback() {
        try {
            // Resolves T from the runtime subclass through ReflectionUtil; if that throws,
            // responses are converted as String.
            mType = ReflectionUtil.getGenericFirstType(this.getClass());
        } catch (Throwable e) {
            mType = String.class;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // On API level M and above, transient, final and static fields are left out of Gson's
            // field handling.
            gsonBuilder.excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.FINAL, Modifier.STATIC);
            mGson = gsonBuilder.create();
        } else {
            mGson = new Gson();
        }
    }

    @Override
    public final void onBefore(Request request, int id) {
        onStart();
    }

    @Override
    public final void onAfter(int id) {
        onFinish();
    }

    @Override
    public final void onError(Call call, Exception e, int id) {
        onFailure(call, e);
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        ResponseWrapper wrapper = new ResponseWrapper(response);
        // An OkHttp body can be read only once, so the text is kept in the wrapper for onSuccess
        // instead of being read again.
        String responseString = response.body().string();
        LogUtils.i("-----------------------------------------------");
        LogUtils.i("response: " + URLDecoder.decode(response.toString()));
        LogUtils.i("responseString: " + responseString);
        LogUtils.i("-----------------------------------------------");
        // Conversion uses the type found in the constructor, and an exception here leaves this
        // method before any wrapper is returned.
        T res = (T) ResponseConverterFactory.getDefaultConverter().convert(mType, responseString);
        wrapper.parsedObj = res;
        wrapper.rawBody = responseString;
        return wrapper;
    }

    @Override
    public final void onResponse(Object object, int id) {
        ResponseWrapper wrapper = (ResponseWrapper) object;
        onSuccess(wrapper.response.code(), wrapper.response.headers(), ((String) wrapper.rawBody), ((T) wrapper.parsedObj));
    }

    public void onStart() {

    }

    public void onFinish() {

    }

    public abstract void onSuccess(int statusCode, Headers headers, String rawData, T data);

    public abstract void onFailure(Call call, Exception e);

    class ResponseWrapper {
        Object rawBody;
        Object parsedObj;
        Object extra;
        Response response;

        public ResponseWrapper(Response response) {
            this.response = response;
        }
    }

}
