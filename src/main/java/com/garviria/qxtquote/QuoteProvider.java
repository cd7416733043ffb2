/*
 * Each owner's registration is held in two identity maps: one for its listener and one for its set
 * of instrument codes. Each register drops any pending poll and posts a new one at once, so only
 * one poll chain runs. fetch merges all the codes, posts itself again and sends one signed
 * request. Each quote in the reply goes to every owner whose set holds its code. When every set is
 * empty, fetch does not post itself again, so polling stops until the next register.
 */
package com.garviria.qxtquote;

import android.os.Handler;
import android.os.Looper;

import com.garviria.qxtquote.bean.Category;
import com.garviria.qxtquote.bean.Quote;
import com.garviria.qxtquote.quote.OnQuoteListener;
import com.garviria.qxtquote.utils.SignUtils;
import com.google.gson.Gson;
import com.zenvora.qst.util.ConfigCenter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Live quotes. Each owner (an activity or fragment) registers a listener for categories; while any
 * registration exists, the quotes of all registered instruments are fetched from the quote host
 * (the quote_http setting, signed POST /ctp/queryQuote) every POLL_MILLIS, and each quote goes to
 * the listeners registered for its instrument, on the main thread.
 */
public class QuoteProvider {
    static final long POLL_MILLIS = 3000;

    private static final QuoteProvider INSTANCE = new QuoteProvider();

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Owners are keyed by reference, so two owners that are equal still get separate
     * registrations.
     */
    private final Map<Object, OnQuoteListener> listeners = new IdentityHashMap<>();
    private final Map<Object, Set<String>> instruments = new IdentityHashMap<>();
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            fetch();
        }
    };

    public static QuoteProvider getInstance() {
        return INSTANCE;
    }

    public void register(Object owner, Category category, OnQuoteListener listener) {
        // A null category becomes a null list, which the other overload ignores.
        register(owner, category == null ? null : Collections.singletonList(category), listener);
    }

    public void register(Object owner, List<Category> categories, OnQuoteListener listener) {
        if (owner == null || listener == null || categories == null) return;
        Set<String> insts = instruments.get(owner);
        // Registering the same owner again adds to its codes and replaces its listener.
        if (insts == null) instruments.put(owner, insts = new LinkedHashSet<>());
        for (Category c : categories) if (c != null && c.getInst() != null) insts.add(c.getInst());
        listeners.put(owner, listener);
        // Removing the pending poll first keeps a single chain; otherwise each register would
        // start another poll loop.
        main.removeCallbacks(poll);
        main.post(poll);
    }

    public void unregister(Object owner, Category category) {
        unregister(owner, category == null ? null : Collections.singletonList(category));
    }

    public void unregister(Object owner, List<Category> categories) {
        Set<String> insts = instruments.get(owner);
        if (insts == null || categories == null) return;
        for (Category c : categories) if (c != null) insts.remove(c.getInst());
        // An owner left with no codes is dropped along with its listener.
        if (insts.isEmpty()) destroy(owner);
    }

    /** Drops every registration of owner (called when it is destroyed). */
    public void destroy(Object owner) {
        instruments.remove(owner);
        listeners.remove(owner);
    }

    private void fetch() {
        Set<String> all = new LinkedHashSet<>();
        for (Set<String> s : instruments.values()) all.addAll(s);
        if (all.isEmpty()) return;
        // Scheduled before the request, so polling goes on whether or not this request succeeds.
        main.postDelayed(poll, POLL_MILLIS);
        try {
            // In seconds; it is sent as TIMESTAMP and, as "APPID:timestamp" with APPKEY, goes
            // through SignUtils to make the SIGN header.
            long timestamp = System.currentTimeMillis() / 1000;
            JSONObject params = new JSONObject();
            // Repeats drop out: owners with {A, B} and {B, C} send A, B and C once each.
            params.put("Ei", android.text.TextUtils.join(",", all));
            // The body is the text p= followed by the JSON, e.g. p={"Ei":"A,B,C"}, posted as
            // application/json.
            OkHttpUtils.postString()
                    .url(ConfigCenter.INSTANCE.getString("quote_http") + "/ctp/queryQuote")
                    .addHeader("SIGN", SignUtils.encode(SignUtils.aesEncrypt(Category.APPID + ":" + timestamp, Category.APPKEY)))
                    .addHeader("APPID", Category.APPID)
                    .addHeader("TIMESTAMP", "" + timestamp)
                    .mediaType(MediaType.parse("application/json"))
                    .content("p=" + params)
                    .build()
                    .execute(new Callback<Quotes>() {
                        @Override
                        public Quotes parseNetworkResponse(Response response, int id) throws Exception {
                            return new Gson().fromJson(response.body().string(), Quotes.class);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(Quotes response, int id) {
                            if (response != null && response.data != null) for (Quote q : response.data) deliver(q);
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    private void deliver(Quote quote) {
        // Iterates over a copy, so a listener may register or unregister owners while quotes are
        // being delivered.
        for (Object owner : new ArrayList<>(instruments.keySet())) {
            Set<String> insts = instruments.get(owner);
            OnQuoteListener listener = listeners.get(owner);
            // A quote goes only to an owner that, at delivery time, still has both a listener and
            // the quote's code.
            if (insts != null && listener != null && insts.contains(quote.getInst())) listener.onNewQuote(quote);
        }
    }

    /**
     * Gson fills data from the reply's "data" array and ignores its other fields.
     */
    static class Quotes {
        List<Quote> data;
    }
}
