// Stand-in for MPAndroidChart 3.0.x's LineChartRenderer: each line data set as straight segments
// between its entries, with its fill drawable under it when it has one.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends LineScatterCandleRadarRenderer {

    protected CombinedChart mChart;

    public LineChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    /** The data this renderer draws: the chart's line data (the flash data for the flash renderer). */
    protected BarLineScatterCandleBubbleData<ILineDataSet> getLineData() {
        return mChart.getLineData();
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        for (ILineDataSet set : getLineData().getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet set) {
        Transformer trans = mChart.getTransformer(set.getAxisDependency());
        mXBounds.set(mChart, set);
        float[] pts = new float[(mXBounds.range + 1) * 2];
        for (int j = 0; j < pts.length; j += 2) {
            Entry e = set.getEntryForIndex(mXBounds.min + j / 2);
            pts[j] = e.getX();
            pts[j + 1] = e.getY() * mAnimator.getPhaseY();
        }
        trans.pointValuesToPixel(pts);
        // This stub draws straight segments only and ignores the set's mode. MPAndroidChart also
        // draws cubic, horizontal-bezier and stepped lines.
        Path line = new Path();
        line.moveTo(pts[0], pts[1]);
        for (int j = 2; j < pts.length; j += 2) line.lineTo(pts[j], pts[j + 1]);

        // This stub fills only with a drawable, down to the content's bottom. MPAndroidChart also
        // fills with the fill colour, down to the fill formatter's line.
        Drawable fill = set.getFillDrawable();
        if (set.isDrawFilledEnabled() && fill != null) {
            Path area = new Path(line);
            area.lineTo(pts[pts.length - 2], mViewPortHandler.contentBottom());
            area.lineTo(pts[0], mViewPortHandler.contentBottom());
            area.close();
            int saveId = c.save();
            c.clipPath(area);
            fill.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                    (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
            fill.draw(c);
            c.restoreToCount(saveId);
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        mRenderPaint.setColor(set.getColor());
        c.drawPath(line, mRenderPaint);
    }

    /**
     * This is empty, while MPAndroidChart draws the entries' values.
     */
    @Override
    public void drawValues(Canvas c) {
    }

    /**
     * This is empty, while MPAndroidChart draws the entry circles here.
     */
    @Override
    public void drawExtras(Canvas c) {
    }

    /** The crosshair, and a dot in the highlight point colour where it meets the line. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        drawCrosshairs(c, mChart, getLineData(), indices);
        for (Highlight high : indices) {
            ILineDataSet set = getLineData().getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getHighlightPointColor());
            c.drawCircle(high.getDrawX(), high.getDrawY(), Utils.convertDpToPixel(2.5f), mRenderPaint);
        }
    }

    @Override
    public float xDistanceBetweenData() {
        return xUnitWidth(mChart.getTransformer(YAxis.AxisDependency.LEFT));
    }
}
