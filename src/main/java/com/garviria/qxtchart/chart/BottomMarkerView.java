/*
 * A marker that shows a time string supplied by the caller through setData(), unchanged whichever
 * entry is highlighted.
 */
package com.garviria.qxtchart.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.garviria.qxtchart.R;

public class BottomMarkerView extends MarkerView {
    private TextView markerTv;
    private String time;

    public BottomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout passed in must contain marker_tv. setTextSize(10) uses the TextView default
        // unit, sp.
        markerTv = (TextView) findViewById(R.id.marker_tv);
        markerTv.setTextSize(10);
    }

    public void setData(String time) {
        this.time = time;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry and highlight are ignored. Until setData() is called, time is null.
        markerTv.setText(time);
    }
}
