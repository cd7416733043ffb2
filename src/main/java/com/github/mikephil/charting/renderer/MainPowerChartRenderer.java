/*
 * Draws a step-style power line for each visible data set: every entry becomes a one-unit-wide
 * flat segment at its absolute value, joined by a connector to the next entry's left edge. Nonzero
 * steps get a faint fill beneath them, and arrow bitmaps mark places where the absolute value
 * moves between 100 and 200. drawData passes each visible, non-empty set to drawDataSet, which
 * refills one shared buffer per entry. drawHighlighted adds highlight lines and an x label at the
 * content bottom, plus a right-axis y label when the horizontal indicator is enabled.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.MainPowerData;
import com.github.mikephil.charting.data.MainPowerEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.MainPowerDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IMainPowerDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MainPowerChartRenderer extends LineScatterCandleRadarRenderer{

    protected MainPowerDataProvider mChart;

    /**
     * Holds two segments as x/y pairs: slots 0–3 are the flat step and slots 4–7 the connector to
     * the next entry. It is refilled for each entry and converted to pixels in place.
     */
    protected float[] mLineBuffer = new float[8];

    public MainPowerChartRenderer(MainPowerDataProvider chart, ChartAnimator animator,
                           ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {}

    @Override
    public void drawData(Canvas c) {

        MainPowerData mainPowerData = mChart.getMainPowerData();

        for (IMainPowerDataSet set : mainPowerData.getDataSets()) {

            if (set.isVisible() && set.getEntryCount() > 0)
                drawDataSet(c, set);
        }
    }

    /**
     * Height is the absolute y scaled by the animation phase, so positive and negative entries of
     * the same size are drawn at the same height and differ only in colour.
     */
    protected void drawDataSet(Canvas c, IMainPowerDataSet dataSet) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        final float phaseY = mAnimator.getPhaseY();

        mXBounds.set(mChart, dataSet);

        for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++) {

            MainPowerEntry e = dataSet.getEntryForIndex(j);
            // Pairs each entry with the one after it. The entry at mXBounds.max is paired with
            // itself, so its connector runs from x+0.5 back to x-0.5 at the same height.
            MainPowerEntry e_pre = dataSet.getEntryForIndex(j < mXBounds.max ? j + 1 : j);

            if (e == null || e_pre == null)
                continue;

            int startIndex = 0;

            // Example with phase 1: entry x=5, y=-100 and next entry x=6, y=200 give the step
            // (4.5,100)-(5.5,100) and the connector (5.5,100)-(5.5,200).
            mLineBuffer[startIndex++] = e.getX() - 0.5f;
            mLineBuffer[startIndex++] = Math.abs(e.getY()) * phaseY;
            mLineBuffer[startIndex++] = e.getX() + 0.5f;
            // The left-hand index is taken before the post-increment, so slot 3 copies slot 1,
            // then slot 4 copies slot 2 and slot 5 copies slot 3. This makes the connector start
            // at the step's right end.
            mLineBuffer[startIndex++] = mLineBuffer[startIndex - 3];
            mLineBuffer[startIndex++] = mLineBuffer[startIndex - 3];
            mLineBuffer[startIndex++] = mLineBuffer[startIndex - 3];

            mLineBuffer[startIndex++] = e_pre.getX() - 0.5f;
            mLineBuffer[startIndex] = Math.abs(e_pre.getY()) * phaseY;

            trans.pointValuesToPixel(mLineBuffer);

            // Only the step's left pixel point is tested, so an entry past the left or top edge is
            // skipped whole, including its connector and bitmap.
            if (!mViewPortHandler.isInBoundsLeft(mLineBuffer[0]))
                continue;

            if (!mViewPortHandler.isInBoundsTop(mLineBuffer[1]))
                continue;

            if (e.getY() == 0) {
                mRenderPaint.setColor(dataSet.getNeutralColor());
            } else if (e.getY() > 0) {
                mRenderPaint.setColor(dataSet.getIncreasingColor());
            } else {
                mRenderPaint.setColor(dataSet.getDecreasingColor());
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            c.drawLines(mLineBuffer, 0, 4, mRenderPaint);

            // When this entry is zero, the connector takes its colour from the next entry's sign
            // instead, and a zero or negative next value gives the decreasing colour.
            if (e.getY() == 0) {
                if (e_pre.getY() > 0) {
                    mRenderPaint.setColor(dataSet.getIncreasingColor());
                } else {
                    mRenderPaint.setColor(dataSet.getDecreasingColor());
                }
            } else if (e.getY() > 0) {
                mRenderPaint.setColor(dataSet.getIncreasingColor());
            } else {
                mRenderPaint.setColor(dataSet.getDecreasingColor());
            }
            c.drawLines(mLineBuffer, 4, 4, mRenderPaint);

            mRenderPaint.setStyle(Paint.Style.FILL);
            if (e.getY() != 0) {
                mRenderPaint.setAlpha(50);
                // The fill runs from the step down to the full chart height, not to the content
                // bottom.
                c.drawRect(mLineBuffer[0], mLineBuffer[1], mLineBuffer[2], mViewPortHandler.getChartHeight(), mRenderPaint);
            }
            mRenderPaint.setAlpha(255);
            // An absolute move from 100 to 200 centres the increase bitmap over the connector's
            // end, with its bottom on the next step. A move from 200 to 100 centres the decrease
            // bitmap over this step's right end.
            if (Math.abs(e.getY()) == 100 && Math.abs(e_pre.getY()) == 200) {
                //↑
                Bitmap bmUp = dataSet.getIncreaseBitmap();

                int dx = bmUp.getWidth()/2;
                int dy = bmUp.getHeight();

                c.drawBitmap(bmUp, mLineBuffer[6] - dx, mLineBuffer[7] - dy, mRenderPaint);

            }else if(Math.abs(e.getY()) == 200 && Math.abs(e_pre.getY()) == 100){
                //↓
                Bitmap bmDown = dataSet.getDecreaseBitmap();

                int dx = bmDown.getWidth()/2;
                int dy = bmDown.getHeight();
                c.drawBitmap(bmDown, mLineBuffer[2] - dx, mLineBuffer[1] - dy, mRenderPaint);

            }
        }
    }

    @Override
    public void drawValues(Canvas c) {

    }

    @Override
    public void drawExtras(Canvas c) {

    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        MainPowerData mainPowerData = mChart.getMainPowerData();
        CombinedData data = (CombinedData)mChart.getData();
        data.getAllData();
        for (Highlight high : indices) {

            IMainPowerDataSet set = mainPowerData.getDataSetByIndex(high.getDataSetIndex());

            if (set == null || !set.isHighlightEnabled())
                continue;

            Entry e = set.getEntryForXValue(high.getX(), high.getY());

            if (!isInBoundsX(e, set))
                continue;

            MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), high.getY() * mAnimator.getPhaseY());

            high.setDraw((float) pix.x, (float) pix.y);

            // draw the lines
            drawHighlightLines(c, (float) pix.x, (float) pix.y, set);

            float[] pts = new float[2];
            pts[0] = (float) pix.x;
            pts[1] = high.getYPx();
            String category = mChart.getTransformer(YAxis.AxisDependency.RIGHT).formatXValue(e);
            // 画点下面文字的框
            if (!TextUtils.isEmpty(category)) {
                float indexBgWidth = getBottomTextWidth((category));
                // The label is centred under the point and clamped to the chart. With label width
                // 80 and chart width 500, a point at 20 gives left -20, raised to 0, and a point
                // at 490 gives left 450, lowered to 420.
                float indexLeft = (float) pix.x - indexBgWidth / 2;
                indexLeft = indexLeft < 0 ? 0 : indexLeft;

                if (indexLeft > mViewPortHandler.getChartWidth() - indexBgWidth) {
                    indexLeft = mViewPortHandler.getChartWidth() - indexBgWidth;
                }

                drawBottomTextWidthBg(c, category, indexLeft, mViewPortHandler.contentBottom(), set);
            }

            if (!set.isHorizontalHighlightIndicatorEnabled()) {
                // Skips to the next highlight in indices.
                continue;
            }

            // Turns the stored highlight y pixel back into a right-axis value in place; only
            // pts[1] is read afterwards.
            mChart.getTransformer(YAxis.AxisDependency.RIGHT).pixelsToValue(pts);
            String indexValue = mChart.getTransformer(YAxis.AxisDependency.RIGHT).formatYValue((float) (pts[1]));
            // 上面横线的文字
            if (!TextUtils.isEmpty(indexValue)) {
                // The y label goes on the side opposite the point: at the right edge when the
                // point lies left of the content centre, otherwise at the left offset.
                if (pix.x < mViewPortHandler.getContentCenter().getX()) {
                    drawTextWidthBg(c, indexValue, mViewPortHandler.contentRight() - getIndexBgWidth(indexValue),
                            high.getYPx() - mHighLightIndexRectHight / 2, set);
                } else {
                    drawTextWidthBg(c, indexValue, mViewPortHandler.offsetLeft(), high.getYPx() - mHighLightIndexRectHight / 2, set);

                }
            }
        }
    }

    @Override
    public float xDistanceBetweenData(){
        return 0.0f;
    }

}
