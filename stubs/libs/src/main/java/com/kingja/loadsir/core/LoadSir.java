// Stand-in for LoadSir (not served): holds the state callbacks that the app registers once
// (beginBuilder().addCallback(…).commit()) and wraps targets in a LoadService.
package com.kingja.loadsir.core;

import android.view.View;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public final class LoadSir {
    private static LoadSir defaultLoadSir = new LoadSir(new ArrayList<Callback>());
    final List<Callback> callbacks;

    private LoadSir(List<Callback> callbacks) {
        this.callbacks = callbacks;
    }

    public static LoadSir getDefault() {
        return defaultLoadSir;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    public LoadService register(Object target) {
        return register(target, null);
    }

    public LoadService register(Object target, Callback.OnReloadListener onReloadListener) {
        // An Activity target throws ClassCastException in this stub, unlike LoadSir, which also
        // wraps an Activity's content.
        return new LoadService<Object>((View) target, callbacks, onReloadListener);
    }

    public static final class Builder {
        private final List<Callback> callbacks = new ArrayList<>();

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public void commit() {
            defaultLoadSir = new LoadSir(callbacks);
        }
    }
}
