/*
 * Shows a marker label formatted from a value passed in through setData, not from the touched
 * entry.
 */
package com.garviria.qxtchart.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.garviria.qxtchart.R;
import com.garviria.qxtchart.util.FormatUtil;

import java.text.DecimalFormat;

/**
 * MarkerView显示细节(k线中)
 */

public class LeftMarkerView extends MarkerView {

    private TextView markerTv;

    private DecimalFormat mFormat = new DecimalFormat("#0.00");

    private float num;

    public LeftMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerTv = (TextView) findViewById(R.id.marker_tv);
        markerTv.setTextSize(10);
    }

    public void setData(float num) {
        this.num = num;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry and highlight are ignored; the text always reflects the last value set, or 0
        // if none was set.
        markerTv.setText(FormatUtil.unitPointTool(num,""));

    }
}
