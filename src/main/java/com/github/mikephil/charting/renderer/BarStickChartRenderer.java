/*
 * Draws BarStick entries as vertical bars with marker shapes and labels, plus value texts and
 * highlight annotations. drawData passes each visible, non-empty data set to drawDataSet.
 * drawDataSet fills one reused float buffer with value coordinates for each entry, converts it to
 * pixels with the set's Transformer, then paints rectangles, circles and text. drawDataSet also
 * records the last body width and bar space, which xDistanceBetweenData returns, so that result
 * reflects the most recent draw. drawHighlighted adds crosshair lines and boxed axis labels,
 * formatted through the right-axis transformer.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarStickData;
import com.github.mikephil.charting.data.BarStickEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarStickDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarStickDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class BarStickChartRenderer extends LineScatterCandleRadarRenderer   {

    /**
     * Supplies the data sets, transformers and bounds; it is assigned once in the constructor.
     */
    protected BarStickDataProvider mChart;
    public BarStickChartRenderer(BarStickDataProvider chart,ChartAnimator animator,ViewPortHandler viewPortHandler){
        super(animator, viewPortHandler);
        mChart=chart;
    }



    /**
     * Holds four x,y pairs that pointValuesToPixel converts in place; it is shared by every entry
     * and marker, so its contents are only valid until the next refill.
     */
    private float[] mBodyBuffers = new float[8];

    @Override
    public void drawData(Canvas c) {
        // Hidden sets and sets without entries are skipped, so drawDataSet always gets a non-empty
        // range.
        for (IBarStickDataSet set : mChart.getBarStickData().getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }
    /**
     * Written for each drawn entry and read by xDistanceBetweenData; both stay 0 until an entry
     * has been drawn.
     */
    private float candleSpace,candleWidth;

    protected void drawDataSet(Canvas c,IBarStickDataSet Barset) {
        Transformer trans = mChart.getTransformer(Barset.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        float barSpace = Barset.getBarSpace();
        // Limits the loop to the visible x range; j runs from min through min+range-1.
        mXBounds.set(mChart, Barset);
        mRenderPaint.setStrokeWidth(Barset.getShadowWidth());
        for (int j = mXBounds.min; j < mXBounds.range + mXBounds.min; j++) {
            BarStickEntry e =  Barset.getEntryForIndex(j);
            // each bar is compared against the previous entry's close
            BarStickEntry e1=null;
            // Index 0 has no predecessor, so e1 stays null and that entry is skipped by the
            // continue below, as is any null entry.
            if (j!=0){
                e1=Barset.getEntryForIndex(j-1);
            }
            if (e == null||e1==null) continue;
            float x = e.getX();
            float open =  e.getOpen();
            float close =  e.getClose();
            float close1=e1.getClose();
            // The body spans x-0.5+barSpace to x+0.5-barSpace, between close and open scaled by
            // phaseY; for example, x=10 and barSpace=0.1 give 9.6 to 10.4.
            mBodyBuffers[0] = x - 0.5f+ barSpace;
            mBodyBuffers[1] = close * phaseY;
            mBodyBuffers[2] = x + 0.5f- barSpace;
            mBodyBuffers[3] = open * phaseY;

            // The second pair marks a narrower inner bar, 0.1 narrower on each side (9.7 to 10.3
            // in the same example), and reuses the body's y values.
            mBodyBuffers[4] = x -0.4f+ barSpace;
            mBodyBuffers[6] = x + 0.4f- barSpace;
            mBodyBuffers[7] = open * phaseY;

            trans.pointValuesToPixel(mBodyBuffers);
             // candleWidth is in pixels, while candleSpace keeps barSpace in value units;
             // xDistanceBetweenData adds them together as they are.
             candleWidth = mBodyBuffers[2] - mBodyBuffers[0];
             candleSpace = barSpace;


            // The branch depends on this open compared with the previous close; when they are
            // equal, no body is drawn, but the markers below may still be.
            if (open > close1) {
                // COLOR_SKIP means no dedicated colour is set, so the set's per-index colour is
                // used instead.
                if (Barset.getIncreasingColor() == ColorTemplate.COLOR_SKIP) {
                    mRenderPaint.setColor(Barset.getColor(j));
                } else {
                    mRenderPaint.setColor(Barset.getIncreasingColor());
                }
                mRenderPaint.setStyle(Barset.getIncreasingPaintStyle());
                c.drawRect(mBodyBuffers[0], mBodyBuffers[3], mBodyBuffers[2], mBodyBuffers[1], mRenderPaint);

                // An open above 96 (100-4) gets the inner bar painted over the body in the neutral
                // colour; this happens only in this branch.
                if (open>100-4){
                    if (Barset.getNeutralColor() == ColorTemplate.COLOR_SKIP) {
                        mRenderPaint.setColor(Barset.getColor(j));
                    } else {
                        mRenderPaint.setColor(Barset.getNeutralColor());
                    }
                    c.drawRect(mBodyBuffers[4], mBodyBuffers[3], mBodyBuffers[6], mBodyBuffers[1], mRenderPaint);
                }
            } else if (open < close1) {
                if (Barset.getDecreasingColor() == ColorTemplate.COLOR_SKIP) {
                    mRenderPaint.setColor(Barset.getColor(j));
                } else {
                    mRenderPaint.setColor(Barset.getDecreasingColor());
                }
                mRenderPaint.setStyle(Barset.getIncreasingPaintStyle());
                // The top and bottom arguments are swapped relative to the first branch, with
                // close's y passed first.
                c.drawRect(mBodyBuffers[0], mBodyBuffers[1], mBodyBuffers[2], mBodyBuffers[3], mRenderPaint);
            }
            // When getGARB() is 1, a magenta block is drawn from y 0 to 50, 0.6-2*barSpace wide
            // around x. A yellow 30px label is then drawn, starting at (x+0.6-barSpace, 40).
            if (e.getGARB()==1){
                mRenderPaint.setStyle(Paint.Style.FILL);

                mBodyBuffers[0] = x -0.3f+ barSpace;
                mBodyBuffers[1] = 50  * phaseY;
                mBodyBuffers[2] = x + 0.3f- barSpace;
                mBodyBuffers[3] = 0 * phaseY;

                mBodyBuffers[4] = x +0.6f- barSpace;
                mBodyBuffers[5] = 40 * phaseY;


                mRenderPaint.setColor(0xffff00ff);
                // The buffer is refilled, so it must be converted again; index 5 supplies the
                // label's y.
                trans.pointValuesToPixel(mBodyBuffers);
                c.drawRect(mBodyBuffers[0], mBodyBuffers[1], mBodyBuffers[2], mBodyBuffers[3], mRenderPaint);
                mRenderPaint.setColor(0xffffff00);
                mRenderPaint.setTextSize(30);
                c.drawText("抢",mBodyBuffers[4],mBodyBuffers[5],mRenderPaint);
            }


            //预警
            if (e.getWarn()==1){
                // A red dot of radius 6px is centred at (x, 98), and a yellow label starts at
                // (x+0.3-barSpace, 92), with both converted from value units.
                mRenderPaint.setStyle(Paint.Style.FILL);
                mBodyBuffers[0] = x ;
                mBodyBuffers[1] = 98 * phaseY;
                mBodyBuffers[2] = x + 0.3f- barSpace;
                mBodyBuffers[3] = 92 * phaseY;

                mRenderPaint.setColor(0xffff0000);
                trans.pointValuesToPixel(mBodyBuffers);
                c.drawCircle(mBodyBuffers[0],mBodyBuffers[1],6,mRenderPaint);
                mRenderPaint.setColor(0xffffff00);
                mRenderPaint.setTextSize(30);
                c.drawText("预警",mBodyBuffers[2],mBodyBuffers[3],mRenderPaint);
            }

        }
    }
    @Override
    public void drawValues(Canvas c) {

        // if values are drawn
        if (isDrawingValuesAllowed(mChart)) {

            List<IBarStickDataSet> dataSets = mChart.getBarStickData().getDataSets();


            for (int i = 0; i < dataSets.size(); i++) {
                IBarStickDataSet dataSet = dataSets.get(i);

                if (!shouldDrawValues(dataSet))
                    continue;

                applyValueTextStyle(dataSet);

                Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

                mXBounds.set(mChart, dataSet);

                // Returns pixel x,y pairs for entries min..max, so pair j/2 maps to entry index
                // j/2 + mXBounds.min.
                float[] valuePoints = trans.generateTransformedValuesBarStick(dataSet, mAnimator.getPhaseX(), mAnimator.getPhaseY(),
                        mXBounds.min, mXBounds.max);

                float yOffset = Utils.convertDpToPixel(5f);

                // Takes a pooled copy of the set's icon offset, converts it from dp to pixels, and
                // recycles it after this set.
                MPPointF iconsOffset = MPPointF.getInstance(dataSet.getIconsOffset());
                iconsOffset.x = Utils.convertDpToPixel(iconsOffset.x);
                iconsOffset.y = Utils.convertDpToPixel(iconsOffset.y);

                for (int j = 0; j < valuePoints.length; j += 2) {

                    float x = valuePoints[j];
                    float y = valuePoints[j + 1];


                        // Points come in index order; the first one past the right edge ends the
                        // loop, while points left of the area or outside it vertically are only
                        // skipped.
                        if (!mViewPortHandler.isInBoundsRight(x))
                            break;

                        if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y))
                            continue;

                        int valuesIndex = j / 2;
                        float open;
                        BarStickEntry entry = dataSet.getEntryForIndex(valuesIndex + mXBounds.min);

                         // The label shows the entry's open, not its y.
                         open = entry.getOpen();

                        if (dataSet.isDrawValuesEnabled()) {
                            // The text colour is looked up by visible position, not by absolute
                            // entry index.
                            drawValue(c, dataSet.getValueFormatter(), open , entry , i, x,
                                    y - yOffset, dataSet.getValueTextColor(valuesIndex));
                        }


                        if (entry.getIcon() != null && dataSet.isDrawIconsEnabled()) {

                            Drawable icon = entry.getIcon();

                            Utils.drawImage(
                                    c,
                                    icon,
                                    (int)(x + iconsOffset.x),
                                    (int)(y + iconsOffset.y),
                                    icon.getIntrinsicWidth(),
                                    icon.getIntrinsicHeight());
                        }

                }

                MPPointF.recycleInstance(iconsOffset);
            }
        }
    }

    /**
     * drawDataSet uses only mBodyBuffers, so no per-set buffers are prepared here.
     */
    @Override
    public void initBuffers() {

    }

    @Override
    public void drawExtras(Canvas c) {

    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarStickData barData = mChart.getBarStickData();
        // Requires the chart's data to be a CombinedData, otherwise the cast throws
        // ClassCastException.
        CombinedData combinedData = (CombinedData)mChart.getData();
        combinedData.getAllData();
        for (Highlight high : indices) {
            IBarStickDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());
            // Highlights pointing at missing or non-highlightable sets are skipped.
            if (set == null || !set.isHighlightEnabled())
                continue;
            BarStickEntry e = set.getEntryForXValue(high.getX(), high.getY());

            if (!isInBoundsX(e, set))
                continue;

            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            // The y value comes from the highlight, not the entry, and is scaled by phaseY;
            // setDraw stores the pixel position on the highlight.
            MPPointD pix = trans.getPixelForValues(e.getX(), (float) (high.getY() * mAnimator.getPhaseY()));
            high.setDraw((float) pix.x, (float) pix.y);

            // draw the lines
            drawHighlightLines(c, (float) pix.x, (float) pix.y, set);
            float pts[] = {(float) pix.x, high.getYPx()};
            // The x label is formatted from the entry through the right-axis transformer, whatever
            // the set's own axis is.
            String xText = mChart.getTransformer(YAxis.AxisDependency.RIGHT).formatXValue(e);
            if(!TextUtils.isEmpty(xText)){//绘制x轴范围
                float width = getBottomTextWidth(xText);
                // The label is centred on pix.x and clamped to [0, chartWidth-width]; for example,
                // pix.x=20 and width=60 give -10, which is clamped to 0.
                drawBottomTextWidthBg(c, xText, Math.min(Math.max((float)pix.x - width / 2f, 0f),
                        mViewPortHandler.getChartWidth() - width), mViewPortHandler.contentBottom(), set);
            }

            // Without horizontal indicators, only the x label is drawn.
            if (!set.isHorizontalHighlightIndicatorEnabled()) continue;
            //绘制Y轴范围
            mChart.getTransformer(YAxis.AxisDependency.RIGHT).pixelsToValue(pts);
            String yText=mChart.getTransformer(YAxis.AxisDependency.RIGHT).formatYValue(pts[1]);

            if (!TextUtils.isEmpty(yText)){

                // The y label goes on the far side of the point: at the right edge when the point
                // is in the left half, otherwise at the left offset. It is centred vertically on
                // high.getYPx().
                if (pix.x< mViewPortHandler.getContentCenter().getX()){
                    drawTextWidthBg(c,yText,mViewPortHandler.contentRight()-getIndexBgWidth(yText),high.getYPx()-mHighLightIndexRectHight/2,set);
                }else {

                    drawTextWidthBg(c,yText,mViewPortHandler.offsetLeft(),high.getYPx()-mHighLightIndexRectHight/2,set);
                }
            }
        }


    }

    @Override
    public float xDistanceBetweenData() {
        // Returns 0 until drawDataSet has drawn an entry, and afterwards the values from the
        // latest entry.
        return candleWidth+candleSpace;
    }


}
