// Stand-in for MPAndroidChart 3.0.x's YAxisRenderer: a y axis's labels (inside or outside the
// content, on its side), grid lines, zero line, axis line and limit lines.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {

    protected YAxis mYAxis;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
    }

    /** The labels' pixel positions as (x, y) pairs. */
    protected float[] getTransformedPositions() {
        float[] positions = new float[mYAxis.mEntryCount * 2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) positions[i * 2 + 1] = mYAxis.mEntries[i];
        mTrans.pointValuesToPixel(positions);
        return positions;
    }

    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) return;
        Paint paint = getPaintAxisLabels();
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        boolean inside = mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        float xOffset = mYAxis.getXOffset();
        paint.setTextAlign(left == inside ? Paint.Align.LEFT : Paint.Align.RIGHT);
        float x = left ? mViewPortHandler.contentLeft() + (inside ? xOffset : -xOffset)
                : mViewPortHandler.contentRight() + (inside ? -xOffset : xOffset);
        drawYLabels(c, x, getTransformedPositions(), Utils.calcTextHeight(paint, "A") / 2.5f + mYAxis.getYOffset());
    }

    /** Each label with its baseline offset below its value's y. */
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        int to = mYAxis.isDrawTopYLabelEntryEnabled() ? mYAxis.mEntryCount : mYAxis.mEntryCount - 1;
        for (int i = from; i < to; i++) c.drawText(mYAxis.getFormattedLabel(i), fixedPosition, positions[i * 2 + 1] + offset, mAxisLabelPaint);
    }

    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled()) return;
        if (mYAxis.isDrawGridLinesEnabled()) {
            mGridPaint.setColor(mYAxis.getGridColor());
            // The width is fixed at 1 here, where MPAndroidChart uses the axis's grid line width.
            mGridPaint.setStrokeWidth(1f);
            mGridPaint.setPathEffect(mYAxis.getGridDashPathEffect());
            float[] positions = getTransformedPositions();
            for (int i = 1; i < positions.length; i += 2) drawHorizontal(c, positions[i], mGridPaint);
        }
        if (mYAxis.isDrawZeroLineEnabled()) {
            // This stub uses fixed gray at the grid width. MPAndroidChart uses the axis's
            // zero-line colour and width.
            mGridPaint.setColor(Color.GRAY);
            mGridPaint.setPathEffect(null);
            drawHorizontal(c, (float) mTrans.getPixelForValues(0f, 0f).y, mGridPaint);
        }
    }

    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) return;
        // No stroke width is set here, where MPAndroidChart applies the axis line width.
        mAxisLinePaint.setColor(mYAxis.getAxisLineColor());
        float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }

    public void renderLimitLines(Canvas c) {
        if (!mYAxis.isEnabled()) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // This stub draws every limit line, with no label. MPAndroidChart skips disabled lines and
        // draws each line's label.
        for (LimitLine line : mYAxis.getLimitLines()) {
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth());
            paint.setPathEffect(line.getDashPathEffect());
            drawHorizontal(c, (float) mTrans.getPixelForValues(0f, line.getLimit()).y, paint);
        }
    }

    /** As a path, so a dash effect applies. */
    private void drawHorizontal(Canvas c, float y, Paint paint) {
        Path path = new Path();
        path.moveTo(mViewPortHandler.contentLeft(), y);
        path.lineTo(mViewPortHandler.contentRight(), y);
        c.drawPath(path, paint);
    }
}
