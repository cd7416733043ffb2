// Stand-in for MPAndroidChart 3.0.x's Renderer, DataRenderer, BarLineScatterCandleBubbleRenderer
// and LineScatterCandleRadarRenderer (one base class here), with the fork's additions: the
// highlight's labels on a coloured box and xDistanceBetweenData.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class LineScatterCandleRadarRenderer {

    protected ViewPortHandler mViewPortHandler;
    protected ChartAnimator mAnimator;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The height of a highlight label's box. */
    protected float mHighLightIndexRectHight;
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLabelPadding = Utils.convertDpToPixel(3f);
    protected XBounds mXBounds = new XBounds();

    public LineScatterCandleRadarRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mRenderPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
        mHighLightIndexRectHight = Utils.calcTextHeight(mLabelPaint, "0") + 2 * mLabelPadding;
    }

    public abstract void initBuffers();

    public abstract void drawData(Canvas c);

    public abstract void drawValues(Canvas c);

    public abstract void drawExtras(Canvas c);

    public abstract void drawHighlighted(Canvas c, Highlight[] indices);

    /** The pixels between neighbouring entries' x (what a drag must cover to move by one entry). */
    public abstract float xDistanceBetweenData();

    /** The pixels one x unit spans through the transformer. */
    protected float xUnitWidth(Transformer trans) {
        return (float) (trans.getPixelForValues(1f, 0f).x - trans.getPixelForValues(0f, 0f).x);
    }

    /** Values are drawn while the chart holds fewer than 100 entries. */
    protected boolean isDrawingValuesAllowed(BarLineScatterCandleBubbleDataProvider chart) {
        return chart.getData().getEntryCount() < 100;
    }

    protected boolean shouldDrawValues(IBarLineScatterCandleBubbleDataSet<?> set) {
        return set.isVisible() && (set.isDrawValuesEnabled() || set.isDrawIconsEnabled());
    }

    protected void applyValueTextStyle(IBarLineScatterCandleBubbleDataSet<?> set) {
        mValuePaint.setTextSize(set.getValueTextSize());
    }

    public void drawValue(Canvas c, IValueFormatter formatter, float value, Entry entry, int dataSetIndex, float x, float y, int color) {
        mValuePaint.setColor(color);
        c.drawText(formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler), x, y, mValuePaint);
    }

    /** Whether the entry is within the part of the set the animation has reached. */
    @SuppressWarnings("unchecked")
    protected boolean isInBoundsX(Entry e, IBarLineScatterCandleBubbleDataSet set) {
        return e != null && set.getEntryIndex(e) < set.getEntryCount() * mAnimator.getPhaseX();
    }

    /** The vertical line through x and the horizontal line through y, across the content. */
    protected void drawHighlightLines(Canvas c, float x, float y, ILineScatterCandleRadarDataSet<?> set) {
        mHighlightPaint.setColor(set.getHighLightColor());
        mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
        if (set.isVerticalHighlightIndicatorEnabled())
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mHighlightPaint);
        if (set.isHorizontalHighlightIndicatorEnabled())
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mHighlightPaint);
    }

    protected float getIndexBgWidth(String text) {
        return mLabelPaint.measureText(text) + 2 * mLabelPadding;
    }

    protected float getBottomTextWidth(String text) {
        return getIndexBgWidth(text);
    }

    /** The text in white on a box of the set's highlight colour, with its top left at (left, top). */
    protected void drawTextWidthBg(Canvas c, String text, float left, float top, ILineScatterCandleRadarDataSet<?> set) {
        mLabelPaint.setColor(set.getHighLightColor());
        c.drawRect(left, top, left + getIndexBgWidth(text), top + mHighLightIndexRectHight, mLabelPaint);
        mLabelPaint.setColor(Color.WHITE);
        c.drawText(text, left + mLabelPadding, top + mHighLightIndexRectHight - mLabelPadding, mLabelPaint);
    }

    protected void drawBottomTextWidthBg(Canvas c, String text, float left, float top, ILineScatterCandleRadarDataSet<?> set) {
        drawTextWidthBg(c, text, left, top, set);
    }

    /**
     * The crosshair the stand-in's candle, line and bar renderers draw, as the fork's own renderers
     * draw theirs: lines through the entry's x and the touch's y, the x label of the entry under
     * the content and the value at the touch's y beside it, on the side away from the touch.
     */
    @SuppressWarnings("unchecked")
    protected void drawCrosshairs(Canvas c, BarLineScatterCandleBubbleDataProvider chart, BarLineScatterCandleBubbleData<?> data, Highlight[] indices) {
        for (Highlight high : indices) {
            ILineScatterCandleRadarDataSet set = (ILineScatterCandleRadarDataSet) data.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
            if (!isInBoundsX(e, set)) continue;
            Transformer trans = chart.getTransformer(set.getAxisDependency());
            MPPointD pix = trans.getPixelForValues(e.getX(), high.getCloseY() * mAnimator.getPhaseY());
            high.setDraw((float) pix.x, (float) pix.y);
            drawHighlightLines(c, (float) pix.x, high.getYPx(), set);
            String xText = trans.formatXValue(e);
            if (!TextUtils.isEmpty(xText)) {
                float width = getBottomTextWidth(xText);
                drawBottomTextWidthBg(c, xText, Math.min(Math.max((float) pix.x - width / 2f, 0f),
                        mViewPortHandler.getChartWidth() - width), mViewPortHandler.contentBottom(), set);
            }
            float[] pts = {(float) pix.x, high.getYPx()};
            Transformer right = chart.getTransformer(YAxis.AxisDependency.RIGHT);
            right.pixelsToValue(pts);
            String yText = right.formatYValue(pts[1]);
            if (TextUtils.isEmpty(yText)) continue;
            float left = pix.x < mViewPortHandler.getContentRect().centerX()
                    ? mViewPortHandler.contentRight() - getIndexBgWidth(yText) : mViewPortHandler.contentLeft();
            drawTextWidthBg(c, yText, left, high.getYPx() - mHighLightIndexRectHight / 2, set);
        }
    }

    /** The indices of the first and last entry in view, and their distance. */
    protected class XBounds {

        public int min, max, range;

        @SuppressWarnings("unchecked")
        public void set(BarLineScatterCandleBubbleDataProvider chart, IBarLineScatterCandleBubbleDataSet dataSet) {
            Entry low = dataSet.getEntryForXValue(chart.getLowestVisibleX(), Float.NaN);
            Entry high = dataSet.getEntryForXValue(chart.getHighestVisibleX(), Float.NaN);
            min = low == null ? 0 : dataSet.getEntryIndex(low);
            max = high == null ? 0 : dataSet.getEntryIndex(high);
            range = (int) ((max - min) * Math.max(0f, Math.min(1f, mAnimator.getPhaseX())));
        }
    }
}
