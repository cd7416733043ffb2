/*
 * Y axis renderer for the candle chart. With a label count of 2, the axis gets exactly its min and
 * max as entries; otherwise the library spacing is used. Labels are drawn in one of two modes: a
 * unit mode, where one label is drawn at the top with the unit appended, or a colored mode, where
 * labels are clamped to the content area and colored by index.
 */
package com.garviria.qxtchart.chart;

import android.graphics.Canvas;
import android.graphics.Color;

import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class KlineChartYAxisRenderer extends YAxisRenderer {

    protected KlineChartYAxis mYAxis;

    public KlineChartYAxisRenderer(ViewPortHandler viewPortHandler, KlineChartYAxis yKlineAxis, Transformer trans) {
        super(viewPortHandler, yKlineAxis, trans);
        this.mYAxis = yKlineAxis;
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        // For example, an axis from 11 to 13 gets the entries 11 and 13 and nothing between.
        if (mYAxis.getLabelCount() == 2) {
            mYAxis.mEntryCount = 2;
            mYAxis.mEntries = new float[2];
            mYAxis.mEntries[0] = min;
            mYAxis.mEntries[1] = max;
        } else {
            super.computeAxisValues(min, max);
        }
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {

        // Unit mode draws only index 1 at the content top, which is the max when there are two
        // entries; if a label formats as NaN first, it draws 0 with the unit and stops.
        if (mYAxis.getMinValue() != null) {
            for (int i = 0; i < mYAxis.mEntryCount; i++) {
                String text = mYAxis.getFormattedLabel(i);
                String unit = mYAxis.getMinValue();
                int height = Utils.calcTextHeight(mAxisLabelPaint, text);
                if (text.equals("NaN")) {
                    float y = mViewPortHandler.contentTop() + height + offset;
                    c.drawText("0" + unit, fixedPosition, y, mAxisLabelPaint);
                    break;
                } else if (i == 1) {
                    float y = mViewPortHandler.contentTop() + height + offset;
                    c.drawText(text + unit, fixedPosition, y, mAxisLabelPaint);
                }
            }
        } else {
            // Colored mode uses the same index range and top and bottom clamping as the library's
            // default drawing.
            final int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
            final int to = mYAxis.isDrawTopYLabelEntryEnabled()
                    ? mYAxis.mEntryCount
                    : (mYAxis.mEntryCount - 1);

            for (int i = from; i < to; i++) {

                String text = mYAxis.getFormattedLabel(i);
                int height = Utils.calcTextHeight(mAxisLabelPaint, text);
                float y = positions[i * 2 + 1] + offset;

                if (y - height < mViewPortHandler.contentTop()) {
                    y = mViewPortHandler.contentTop() + height + offset;
                } else if (y + height / 2 > mViewPortHandler.contentBottom()) {
                    y = mViewPortHandler.contentBottom() - height / 2;
                }
                // The topmost entry, index 1 and all other entries each get their own color; with
                // two entries index 1 is also the top, so the first branch wins. The color stays
                // set on mAxisLabelPaint after drawing.
                if (i == mYAxis.mEntryCount - 1) {
                    mAxisLabelPaint.setColor(Color.parseColor("#f53e31"));
                    c.drawText(text, fixedPosition, y, mAxisLabelPaint);
                } else if (i == 1) {
                    mAxisLabelPaint.setColor(Color.parseColor("#999999"));
                    c.drawText(text, fixedPosition, y, mAxisLabelPaint);
                } else {
                    mAxisLabelPaint.setColor(Color.parseColor("#25df82"));
                    c.drawText(text, fixedPosition, y, mAxisLabelPaint);
                }
            }
        }
    }
}
