/*
 * Replaces the stock axis entries with the x values that carry GbXAxis labels. It draws each label
 * centred on its grid position and clamped into the content area. With no labels, both steps fall
 * back to XAxisRenderer.
 */
package com.garviria.qxtchart.chart;

import android.graphics.Canvas;
import android.util.SparseArray;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws a GbXAxis: grid lines and labels at the x values its labels are given for (session bounds,
 * first/middle/last bar), those in the visible range, each kept inside the content; without labels,
 * the stock axis.
 */
public class GbXAxisRenderer extends XAxisRenderer {
    private final GbXAxis gbXAxis;
    private final BarLineChartBase chart;

    public GbXAxisRenderer(ViewPortHandler viewPortHandler, GbXAxis xAxis, Transformer trans, BarLineChartBase chart) {
        super(viewPortHandler, xAxis, trans);
        this.gbXAxis = xAxis;
        this.chart = chart;
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        SparseArray<String> labels = gbXAxis.getXLabels();
        if (labels.size() == 0) {
            super.computeAxisValues(min, max);
            return;
        }
        gbXAxis.mEntries = new float[labels.size()];
        // Entries follow SparseArray key order (ascending x), so entry i matches label i in
        // drawLabels.
        for (int i = 0; i < labels.size(); i++) gbXAxis.mEntries[i] = labels.keyAt(i);
        gbXAxis.mEntryCount = labels.size();
    }

    @Override
    protected void drawLabels(Canvas c, float pos) {
        SparseArray<String> labels = gbXAxis.getXLabels();
        // If the labels changed after the entries were computed, the counts differ and the stock
        // labels are drawn.
        if (labels.size() == 0 || gbXAxis.mEntryCount != labels.size()) {
            super.drawLabels(c, pos);
            return;
        }
        // Holds x,y pairs, so the x of entry i is at index i*2.
        float[] positions = getTransformedPositions();
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.valueAt(i);
            int x0 = labels.keyAt(i);
            // A half-bar margin keeps the labels of bars at the visible edges.
            if (label == null || x0 < chart.getLowestVisibleX() - 0.5f || x0 > chart.getHighestVisibleX() + 0.5f) continue;
            float width = mAxisLabelPaint.measureText(label);
            // E.g. width 40, position 295, contentRight 300: 295-20 = 275 is capped at 300-40 =
            // 260, so the label ends at the edge.
            float x = Math.max(mViewPortHandler.contentLeft(), Math.min(positions[i * 2] - width / 2f, mViewPortHandler.contentRight() - width));
            c.drawText(label, x, pos, mAxisLabelPaint);
        }
    }
}
