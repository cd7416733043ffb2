/*
 * Draws y-axis labels for AvgChartYAxis at three fixed values: the axis minimum, its base value
 * and its maximum. These replace the library's evenly spaced entries. Drawing then takes one of
 * two modes, depending on whether getMinValue() returns a string. If it does, one label is drawn
 * at the top with that string appended. If not, each allowed entry is drawn, clamped inside the
 * content area and colored by its index.
 */
package com.garviria.qxtchart.chart;

import android.graphics.Canvas;
import android.graphics.Color;

import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class AvgChartYAxisRenderer extends YAxisRenderer {
    /**
     * Holds the same axis object passed to super, typed so the AvgChartYAxis accessors can be
     * called without casts.
     */
    protected AvgChartYAxis mYAxis;

    public AvgChartYAxisRenderer(ViewPortHandler viewPortHandler, AvgChartYAxis yAxis,
                                 Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        this.mYAxis = yAxis;
    }

    /**
     * 重写此方法，设置Y轴刻度：最小值，基线，最大值
     */
    @Override
    protected void computeAxisValues(float min, float max) {
        // Ignores spacing and label count: the entries are always [min, base, max]. For example,
        // min 9.5, base 10 and max 10.5 give labels at exactly those three values.
        mYAxis.mEntryCount = 3;
        mYAxis.mEntries = new float[3];
        mYAxis.mEntries[0] = min;
        mYAxis.mEntries[1] = mYAxis.getBaseValue();
        mYAxis.mEntries[2] = max;
    }
    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        /**
         * 只绘制最大值
         */
        if (mYAxis.getMinValue() != null) {
            for (int i = 0; i < mYAxis.mEntryCount; i++) {
                String text = mYAxis.getFormattedLabel(i);
                String maxText = mYAxis.getMinValue();
                int textHeight = Utils.calcTextHeight(mAxisLabelPaint, text);
                // A label that formats as the text NaN is shown as 0 followed by the suffix, and
                // no further labels are drawn.
                if (text.equals("NaN")) {
                    c.drawText("0"+maxText, fixedPosition, mViewPortHandler.contentTop()+textHeight + offset, mAxisLabelPaint);
                    break;
                }
                // Only index 2, the maximum, is drawn, pinned just below the content top.
                if (i != 2) {
                    continue;
                }
                c.drawText(text+maxText, fixedPosition, mViewPortHandler.contentTop()+textHeight+offset, mAxisLabelPaint);
            }
        } else {
            // from and to follow the axis's bottom and top label flags. With both disabled, only
            // index 1, the base, is drawn.
            int from = !mYAxis.isDrawBottomYLabelEntryEnabled() ? 1 : 0;
            int to = mYAxis.isDrawTopYLabelEntryEnabled()
                    ? mYAxis.mEntryCount
                    : (mYAxis.mEntryCount - 1);
            for (int i = from; i < to; i++) {
                String text = mYAxis.getFormattedLabel(i);
                int textHeight = Utils.calcTextHeight(mAxisLabelPaint, text);
                float yPos = positions[i*2 + 1] + offset;
                // Keeps the text inside the content area. For example, with contentTop 10,
                // position 12, offset 0 and text height 8, 12 - 8 < 10, so y becomes 10 + 8 = 18.
                if (yPos - textHeight < mViewPortHandler.contentTop()) {
                    yPos = mViewPortHandler.contentTop() + textHeight + offset;
                } else if (yPos + textHeight/2 > mViewPortHandler.contentBottom()) {
                    yPos = mViewPortHandler.contentBottom() - textHeight/2;
                }
                // Index 2 is the maximum, 1 is the base and 0 is the minimum, and each gets its
                // own fixed color. The last color set stays on the paint after the loop.
                if (i == (mYAxis.mEntryCount-1)) {
                    mAxisLabelPaint.setColor(Color.parseColor("#f53e31"));
                }  else if (i == 1) {
                    mAxisLabelPaint.setColor(Color.parseColor("#999999"));
                } else {
                    mAxisLabelPaint.setColor(Color.parseColor("#25df82"));
                }
                c.drawText(text, fixedPosition, yPos, mAxisLabelPaint);
            }
        }
    }
}
