/*
 * A focusable, outside-touchable popup holding a vertical list of text rows, one per entry of a
 * comma-separated period string. Tapping a row passes that row's text to the listener.
 */
package com.garviria.qxtchart.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garviria.qxtchart.config.ThemeConfig;

/** The period tabs' "更多" list: one row per further period; a tap reports it to the tab row. */
public class TabPopWindow extends PopupWindow {
    private final Context context;
    private final OnSelectKlineMinListener listener;
    private final LinearLayout list;

    public TabPopWindow(Context context, OnSelectKlineMinListener listener) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.listener = listener;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        // The background comes from the theme's line-type colours; with focus and outside touch, a
        // tap outside closes the popup.
        setBackgroundDrawable(new ColorDrawable(ThemeConfig.themeConfig.lineType.background));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** The periods, comma-separated ("1分钟,5分钟"). */
    public void setText(String periods) {
        // Rows are rebuilt on each call, so the list matches only the latest string; a null leaves
        // it empty.
        list.removeAllViews();
        if (periods == null) return;
        // 10 dp in pixels; rows get twice that horizontally.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        // An empty string still gives one row with empty text, since split returns one element.
        for (final String period : periods.split(",")) {
            TextView row = new TextView(context);
            row.setText(period);
            row.setTextSize(12);
            row.setTextColor(ThemeConfig.themeConfig.lineType.text_color);
            row.setGravity(Gravity.CENTER);
            row.setPadding(padding * 2, padding, padding * 2, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This handler does not dismiss the popup.
                    listener.selectKlineMin(period);
                }
            });
            list.addView(row);
        }
    }

    public interface OnSelectKlineMinListener {
        void selectKlineMin(String lineType);
    }
}
