/*
 * Callback for switching a chart view from one named index to another; DEFAULT only logs both
 * names under a debug tag and does nothing else.
 */
package com.garviria.qxtchart.listener;

import android.util.Log;
import android.view.View;

public interface OnIndexChangedListener {

    OnIndexChangedListener DEFAULT = new OnIndexChangedListener() {
        @Override
        public void onIndexSwitched(View klineView, String previousIndex, String currentIndex) {
            Log.d("OnIndexChangedListener", "===previousIndex: " + previousIndex + ", currentIndex: " + currentIndex);
        }
    };

    void onIndexSwitched(View klineView, String previousIndex, String currentIndex);
}
