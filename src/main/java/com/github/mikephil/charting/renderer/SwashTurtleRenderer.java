/*
 * Draws two shaded bands per visible data set, sg and xg, plus trade marker bitmaps. For each
 * entry whose successor is also visible, drawDataSet turns the high and low values of both bands
 * into up to four line segments. It then fills the quadrilateral between each band's high and low
 * lines when all four of its values are nonzero. Any entry, the last one included, can then show
 * an open marker below its low position or a close marker above its high position, chosen by its
 * OPEN/CLOSE and BUY/SELL strings. Values, extras and highlights draw nothing.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.SwashTurtleEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.SwashTurtleProvider;
import com.github.mikephil.charting.interfaces.datasets.ISwashTurtleSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 横盘清洗海龟
 */
public class SwashTurtleRenderer extends LineScatterCandleRadarRenderer{

    protected SwashTurtleProvider mChart;

    /**
     * These four buffers hold pixel segments from the current entry to its successor: sg high, sg
     * low, xg high and xg low, in that order. The fills read them after the line blocks have
     * written them in the same iteration.
     */
    private float[] mLineBuffer = new float[4];
    private float[] mLineBuffer2 = new float[4];
    private float[] mLineBuffer3 = new float[4];
    private float[] mLineBuffer4 = new float[4];
    /**
     * Single marker points in pixels: x with the high position here, and x with the low position
     * in mLineBuffer7.
     */
    private float[] mLineBuffer6 = new float[2];
    private float[] mLineBuffer7 = new float[2];

    public SwashTurtleRenderer(SwashTurtleProvider chart, ChartAnimator animator,
                     ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {}

    @Override
    public void drawData(Canvas c) {

        for (ISwashTurtleSet set : mChart.getSwashTurtleData().getDataSets()) {

            if (set.isVisible() && set.getEntryCount() > 0)
                drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, ISwashTurtleSet dataSet) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        final float phaseY = mAnimator.getPhaseY();

        // Sets the visible index range, and the loop runs from min through min+range inclusive.
        mXBounds.set(mChart, dataSet);

        for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++) {

            SwashTurtleEntry e = dataSet.getEntryForIndex(j);

            // the last visible entry has no successor, so only its point marker is drawn
            if (j+1 <= mXBounds.range + mXBounds.min) {

                SwashTurtleEntry pre = dataSet.getEntryForIndex(j+1);
                float x = e.getX();
                // A null colour skips that band's lines and fill. A non-null string is later given
                // to Color.parseColor, which throws IllegalArgumentException on a string it cannot
                // parse.
                String sgColor = ColorTemplate.colorTransform(e.getSgColor());
                String xgColor = ColorTemplate.colorTransform(e.getXgColor());
                double sgH = e.getSgH();
                double sgL = e.getSgL();
                double xgH = e.getXgH();
                double xgL = e.getXgL();

                float x2 = pre.getX();
                double sgH2 = pre.getSgH();
                double sgL2 = pre.getSgL();
                double xgH2 = pre.getXgH();
                double xgL2 = pre.getXgL();

                //生成点，画线段
                //生成线
                //生成线
                if(sgColor!=null && sgH!=0 && sgH2!=0) {
                    // A value of 0 at either end means that series gets no line for this segment.
                    // Only y is scaled by phaseY before conversion.
                    mLineBuffer[0] = x;
                    mLineBuffer[1] = (float)(sgH*phaseY);;
                    mLineBuffer[2] = x2;
                    mLineBuffer[3] = (float)(sgH2*phaseY);
                    trans.pointValuesToPixel(mLineBuffer);
                    // Alpha is set after the colour, so any alpha carried by the parsed colour is
                    // replaced by full opacity.
                    mRenderPaint.setColor(Color.parseColor(sgColor));
                    mRenderPaint.setAlpha(255);
                   c.drawLines(mLineBuffer, 0, 4, mRenderPaint);
                }
                if(sgColor!=null && sgL!=0 && sgL2!=0) {
                    mLineBuffer2[0] = x;                //开始x
                    mLineBuffer2[1] = (float)(sgL*phaseY);                //开始y
                    mLineBuffer2[2] = x2;               // 结束x
                    mLineBuffer2[3] = (float)(sgL2*phaseY);               // 结束y
                    trans.pointValuesToPixel(mLineBuffer2);
                    mRenderPaint.setColor(Color.parseColor(sgColor));
                    mRenderPaint.setAlpha(255);
                    c.drawLines(mLineBuffer2, 0, 4, mRenderPaint);

                }
                if(xgColor!=null && xgH!=0 && xgH2!=0) {
                    mLineBuffer3[0] = x;                //开始x
                    mLineBuffer3[1] = (float)(xgH*phaseY);                //开始y
                    mLineBuffer3[2] = x2;               // 结束x
                    mLineBuffer3[3] = (float)(xgH2 * phaseY);               // 结束y
                    trans.pointValuesToPixel(mLineBuffer3);
                    mRenderPaint.setColor(Color.parseColor(xgColor));
                    mRenderPaint.setAlpha(255);
                    c.drawLines(mLineBuffer3, 0, 4, mRenderPaint);

                }
                if(xgColor!=null && xgL!=0 && xgL2!=0) {
                    mLineBuffer4[0] = x;               //开始x
                    mLineBuffer4[1] = (float)(xgL*phaseY);               //开始y
                    mLineBuffer4[2] = x2;               // 结束x
                    mLineBuffer4[3] = (float)(xgL2*phaseY);               // 结束y
                    trans.pointValuesToPixel(mLineBuffer4);
                    mRenderPaint.setColor(Color.parseColor(xgColor));
                    mRenderPaint.setAlpha(255);
                    c.drawLines(mLineBuffer4, 0, 4, mRenderPaint);
                }
                //生成多边形(1)
                if(sgColor!=null && sgH!=0 && sgH2!=0&&sgL!=0 && sgL2!=0) {
                    Path path = new Path();
                    //画上边界线
                    path.moveTo(mLineBuffer2[2], mLineBuffer2[3]);
                    path.lineTo(mLineBuffer[2], mLineBuffer[3]);
                    path.lineTo(mLineBuffer[0], mLineBuffer[1]);
                    //画下边界线
                    path.lineTo(mLineBuffer2[0], mLineBuffer2[1]);
                    //闭合
                    path.close();
                    //画封闭区域
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    // FILL style, width 3 and alpha 127 stay on the shared paint; the line blocks
                    // of later entries reset only colour and alpha.
                    mRenderPaint.setStrokeWidth(3);
                    mRenderPaint.setColor(Color.parseColor(sgColor));
                    mRenderPaint.setAlpha(127);
                    c.drawPath(path, mRenderPaint);
                }
                //生成多边形(2)
                if(xgColor!=null && xgH!=0 && xgH2!=0&&xgL!=0 && xgL2!=0) {
                    Path path2 = new Path();
                    //画上边界线
                    path2.moveTo(mLineBuffer4[2], mLineBuffer4[3]);
                    path2.lineTo(mLineBuffer3[2], mLineBuffer3[3]);
                    path2.lineTo(mLineBuffer3[0], mLineBuffer3[1]);
                    //画下边界线
                    path2.lineTo(mLineBuffer4[0], mLineBuffer4[1]);
                    //闭合
                    path2.close();
                    //画封闭区域
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setStrokeWidth(3);
                    mRenderPaint.setColor(Color.parseColor(xgColor));
                    mRenderPaint.setAlpha(127);
                    c.drawPath(path2, mRenderPaint);
                }
            }


            String pointName = e.getPointName();
            String pointColor = e.getPointColor();

            float positionH = e.getPointPositionH();
            float positionL = e.getPointPositionL();

            // An entry without both a point name and a point colour draws no marker. Since this is
            // the last step of the loop body, continue only skips the marker.
            if (e.getPointName() == null || e.getPointColor() == null)
                continue;

            int startIndex = 0;

            float x0 = e.getX();

            // Marker positions are in value units and are scaled by phaseY, the same as the bands.
            mLineBuffer6[startIndex++] = x0;
            mLineBuffer6[startIndex] = positionH*phaseY;

            startIndex = 0;

            mLineBuffer7[startIndex++] = x0;
            mLineBuffer7[startIndex] = positionL*phaseY;
            Log.i("fuzhi","positionL:"+positionL+"positionH:"+positionH);

            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setAlpha(255);

            trans.pointValuesToPixel(mLineBuffer6);
            trans.pointValuesToPixel(mLineBuffer7);

            // Open markers sit below the low position and close markers above the high position.
            // BUY picks the red bitmaps and SELL the green ones; any other pair of strings draws
            // nothing.
            if ("OPEN".equals(pointName) && "BUY".equals(pointColor)) {
                //买开
                Bitmap bmp = dataSet.getOpenRedBitmap();
                int rN = bmp.getWidth()/2;
                // Left is x minus half the bitmap width minus 2, and top is half a bitmap height
                // below the point. Example: height 20 and low pixel y 300 place the bitmap from
                // 310 to 330.
                c.drawBitmap(bmp, mLineBuffer7[0] - rN - 2, mLineBuffer7[1] + bmp.getHeight()*0.5f, mRenderPaint);

            } else if ("CLOSE".equals(pointName) && "BUY".equals(pointColor)) {
                //买平
                Bitmap bmp = dataSet.getCloseRedBitmap();
                int rN = bmp.getWidth()/2;
                // Top is 1.5 heights above the point, leaving a gap of half a height: height 20
                // and high pixel y 100 place the bitmap from 70 to 90.
                c.drawBitmap(bmp, mLineBuffer6[0] - rN - 2, mLineBuffer6[1] - bmp.getHeight()*1.5f, mRenderPaint);

            } else if ("OPEN".equals(pointName) && "SELL".equals(pointColor)) {
                //卖开
                Bitmap bmp = dataSet.getOpenGreenBitmap();
                int rN = bmp.getWidth()/2;
                c.drawBitmap(bmp, mLineBuffer7[0] - rN - 2, mLineBuffer7[1] + bmp.getHeight()*0.5f, mRenderPaint);

            } else if ("CLOSE".equals(pointName) && "SELL".equals(pointColor)) {
                //卖平
                Bitmap bmp = dataSet.getCloseGreenBitmap();
                int rN = bmp.getWidth()/2;
                c.drawBitmap(bmp, mLineBuffer6[0] - rN - 2, mLineBuffer6[1] - bmp.getHeight()*1.5f, mRenderPaint);

            }
        }
    }

    @Override
    public void drawValues(Canvas c) {

    }

    @Override
    public void drawExtras(Canvas c) {

    }

    /**
     * No highlight indicator is drawn for these data sets.
     */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
    }

    @Override
    public float xDistanceBetweenData(){
        return 0.0f;
    }

}
