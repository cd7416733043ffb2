/*
 * Replaces the library's tick spacing with five evenly spaced y entries and draws their labels
 * kept inside the content area. computeAxisValues writes the entries into the AvgChartYAxis this
 * renderer holds, and drawYLabels then reads them back by index.
 */
package com.garviria.qxtchart.chart;

import android.graphics.Canvas;

import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class FlashChartYAxisRenderer extends YAxisRenderer {

    protected AvgChartYAxis mYAxis;

    public FlashChartYAxisRenderer(ViewPortHandler viewPortHandler, AvgChartYAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        this.mYAxis = yAxis;
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        // The axis label count is not consulted here; for example, min 10 and max 30 give the
        // entries 10, 15, 20, 25 and 30.
        mYAxis.mEntryCount = 5;
        mYAxis.mEntries = new float[5];
        mYAxis.mEntries[0] = min;
        mYAxis.mEntries[1] = min + (max - min) / 4;
        mYAxis.mEntries[2] = min + (max - min) / 2;
        mYAxis.mEntries[3] = min + (max - min) * 3 / 4;
        mYAxis.mEntries[4] = max;
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {

        // The bottom and top flags drop index 0 and the last index, so with both disabled only the
        // three inner labels are drawn.
        final int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        final int to = mYAxis.isDrawTopYLabelEntryEnabled()
                ? mYAxis.mEntryCount
                : (mYAxis.mEntryCount - 1);
        for (int i = from; i < to; i++) {

            String text = mYAxis.getFormattedLabel(i);
            int height = Utils.calcTextHeight(mAxisLabelPaint, text);
            float y = positions[i * 2 + 1] + offset;

            // A label whose top would rise above contentTop is pushed down to sit just under it,
            // and one whose lower half would pass contentBottom is lifted; height / 2 is integer
            // division.
            if (y - height < mViewPortHandler.contentTop()) {
                y = mViewPortHandler.contentTop() + height + offset;
            } else if (y + height / 2 > mViewPortHandler.contentBottom()) {
                y = mViewPortHandler.contentBottom() - height / 2;
            }

            c.drawText(text, fixedPosition, y, mAxisLabelPaint);
        }
    }
}
