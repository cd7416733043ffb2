// Stand-in for FlycoTabLayout (not served): the row of title tabs that its layouts share. A tap selects
// a tab and tells the listener; setCurrentTab moves the selection without telling it.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.List;

abstract class TabStrip extends LinearLayout {
    private OnTabSelectListener listener;
    private int currentTab;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    void setTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean reselect = index == currentTab;
                    setCurrentTab(index);
                    if (listener != null) {
                        if (reselect) {
                            listener.onTabReselect(index);
                        } else {
                            listener.onTabSelect(index);
                        }
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTab(Math.min(currentTab, Math.max(titles.size() - 1, 0)));
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // Selection shows only as colour and bold text in this stub; FlycoTabLayout's layouts
            // also draw an indicator under or behind the selected tab.
            tab.setTextColor(i == currentTab ? Color.parseColor("#E8443A") : Color.parseColor("#666666"));
            tab.getPaint().setFakeBoldText(i == currentTab);
            tab.invalidate();
        }
        onTabChanged(currentTab);
    }

    void onTabChanged(int position) {
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
