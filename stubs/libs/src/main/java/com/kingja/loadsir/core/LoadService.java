// Stand-in for LoadSir's LoadService (not served): puts the target view in a frame in its place; a
// callback's view is inflated into that frame and shown instead of the target, and a tap on it calls
// the reload listener; showSuccess shows the target again.
package com.kingja.loadsir.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadService<T> {
    private final FrameLayout frame;
    private final View target;
    private final List<Callback> callbacks;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<?>, View> views = new HashMap<>();

    LoadService(View target, List<Callback> callbacks, Callback.OnReloadListener onReloadListener) {
        this.target = target;
        this.callbacks = callbacks;
        this.onReloadListener = onReloadListener;
        frame = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // No state view is shown at registration in this stub; LoadSir shows the builder's default
        // callback at once, if one was set.
        parent.addView(frame, index, params);
    }

    public void showSuccess() {
        show(target);
    }

    public void showCallback(Class<? extends Callback> type) {
        View view = views.get(type);
        if (view == null) {
            for (Callback callback : callbacks) {
                if (callback.getClass() == type) {
                    view = LayoutInflater.from(frame.getContext()).inflate(callback.onCreateView(), frame, false);
                }
            }
            if (view == null) {
                throw new IllegalArgumentException(type.getName() + " is not registered with LoadSir");
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onReloadListener != null) {
                        onReloadListener.onReload(v);
                    }
                }
            });
            frame.addView(view);
            views.put(type, view);
        }
        show(view);
    }

    private void show(View shown) {
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
        }
    }
}
