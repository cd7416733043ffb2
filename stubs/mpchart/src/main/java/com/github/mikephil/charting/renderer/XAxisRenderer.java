// Stand-in for MPAndroidChart 3.0.x's XAxisRenderer: the x axis's labels (under or over the
// content, kept inside the chart), its grid lines and its axis line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {

    protected XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
    }

    /** The labels' pixel positions as (x, y) pairs. */
    protected float[] getTransformedPositions() {
        float[] positions = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < mXAxis.mEntryCount; i++) positions[i * 2] = mXAxis.mEntries[i];
        mTrans.pointValuesToPixel(positions);
        return positions;
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        Paint paint = getPaintAxisLabels();
        paint.setTextAlign(Paint.Align.LEFT);
        // Any position other than BOTTOM draws above the content here. MPAndroidChart also handles
        // TOP_INSIDE, BOTTOM_INSIDE and BOTH_SIDED.
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? mViewPortHandler.contentBottom() + mXAxis.getYOffset() + Utils.calcTextHeight(paint, "Q")
                : mViewPortHandler.contentTop() - mXAxis.getYOffset();
        drawLabels(c, y);
    }

    /** Each label centred on its value's x, moved in where it would leave the chart; pos is the baseline. */
    protected void drawLabels(Canvas c, float pos) {
        float[] positions = getTransformedPositions();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            String label = mXAxis.getFormattedLabel(i);
            float width = mAxisLabelPaint.measureText(label);
            // This stub clamps every label into the chart, while MPAndroidChart clamps only the
            // first and last, and only with avoidFirstLastClipping.
            float x = Math.max(0f, Math.min(positions[i * 2] - width / 2f, mViewPortHandler.getChartWidth() - width));
            c.drawText(label, x, pos, mAxisLabelPaint);
        }
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) return;
        mGridPaint.setColor(mXAxis.getGridColor());
        // The width is fixed at 1 here, where MPAndroidChart uses the axis's grid line width.
        mGridPaint.setStrokeWidth(1f);
        float[] positions = getTransformedPositions();
        for (int i = 0; i < positions.length; i += 2)
            c.drawLine(positions[i], mViewPortHandler.contentTop(), positions[i], mViewPortHandler.contentBottom(), mGridPaint);
    }

    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) return;
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mViewPortHandler.contentBottom() : mViewPortHandler.contentTop();
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }
}
