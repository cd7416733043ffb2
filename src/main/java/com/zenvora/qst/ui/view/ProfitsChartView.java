/*
 * A line chart of Profits values. setData copies the list, scans it for the lowest and highest y,
 * and derives the y-axis range and the step between the horizontal grid lines. onDraw draws a
 * frame, percentage labels, three x-axis labels, the grid lines and a blue polyline, or a centered
 * placeholder text when there are fewer than two points. The drawing order matters: drawChartYAxis
 * sets leftOffSet and xAxisHeight, which the grid lines and point positions read. Y values are
 * multiplied by 100 for the labels.
 */
package com.zenvora.qst.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zenvora.qst.R;
import com.zenvora.qst.model.Profits;
import com.zenvora.qst.util.FormatUtil;

import java.util.ArrayList;

public class ProfitsChartView extends View {

    private ArrayList<Profits> data = new ArrayList<>();
    protected Paint chartBlueLinePaint;
    private Paint textPaint;
    private Paint linePaint;
    private float highestPoint;//数据中的最大值
    private float lowestPoint;//数据中的最小值
    private float highestYAxis;//y轴的最大值
    private float lowestYAxis;//y轴的最小值
    protected Path mPath;
    /**
     * Number of horizontal grid lines and y labels; the gap between them is computed from yAxisNum
     * - 1.
     */
    private int yAxisNum = 4;//纵轴的个数
    private float percentAxisGap;//比例轴的间距
    private float leftOffSet;
    /**
     * Pixels the canvas is shifted down before the axes are drawn.
     */
    private int topOffSet = 40;
    private float bottomOffSet;
    private float xAxisHeight;
    /**
     * Pixel margin used around the labels and the plot area.
     */
    private float padding = 40;


    public ProfitsChartView(Context context) {
        this(context, null);
    }

    public ProfitsChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfitsChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        chartBlueLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        chartBlueLinePaint.setStyle(Paint.Style.STROKE);
        chartBlueLinePaint.setStrokeWidth(4);
        chartBlueLinePaint.setColor(Color.parseColor("#007be7"));


        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(2);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.master_gray));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(Color.parseColor("#EDEDED"));

        mPath = new Path();
    }

    public ArrayList<Profits> getData() {
        return data;
    }

    public void setData(ArrayList<Profits> profits) {
        this.data.clear();
        if (profits != null) this.data.addAll(profits);
        // Reset to the extremes so the first scanned value becomes both max and min; with null
        // input, calculateDatas is skipped and these stay at the extremes.
        this.highestPoint = -Float.MAX_VALUE;
        this.lowestPoint = Float.MAX_VALUE;
        if (profits != null) {
            calculateDatas();
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A line needs two points; with one point, size - 1 in computePx would be zero.
        if (yAxisNum == 0 || data == null || data.size() <= 1) {
            drawEmpty(canvas);
            return;
        }

        // linePaint is a stroke, so this draws a light frame rather than a fill.
        canvas.drawRect(0, 0, getWidth(), getHeight(), linePaint);

        canvas.translate(0, topOffSet);

        drawChartYAxis(canvas);

        drawChartXAxis(canvas);

        drawChartXAxisLines(canvas);

        drawChart(canvas);

    }

    private void drawEmpty(Canvas canvas) {

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(50);

        float fontHeight = getFontHeight(textPaint);
        canvas.drawText("暂无可显示的数据", getWidth() / 2, getHeight() / 2 + getFontHeight(textPaint) / 2, textPaint);

    }

    private void drawChart(Canvas canvas) {

        if (data != null && data.size() != 0) {
            drawBlueChartLine(canvas);
        }

    }

    private void drawChartXAxis(Canvas canvas) {

        String maxX = data.get(0).getX();
        String middleX;
        // The middle label uses the lower middle index: 6 points give index 2, and 5 points also
        // give index 2.
        if (data.size() % 2 == 0) {
            middleX = data.get(data.size() / 2 - 1).getX();
        } else {
            middleX = data.get((data.size() + 1) / 2 - 1).getX();
        }
        String minX = data.get(data.size() - 1).getX();

        textPaint.setTextSize(30);
        textPaint.setTextAlign(Paint.Align.LEFT);

        bottomOffSet = getFontHeight(textPaint);
        xAxisHeight = topOffSet + bottomOffSet + padding;


        // The first point's label goes at the left, the last point's at the right; the baseline is
        // topOffSet above the bottom in translated coordinates, so padding/2 above the view
        // bottom.
        canvas.drawText(maxX, leftOffSet + padding, getHeight() - topOffSet - padding / 2, textPaint);

        // The middle label appears only with three or more points.
        if (data.size() != 1 && data.size() != 2) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(middleX, getWidth() / 2 + padding, getHeight() - topOffSet - padding / 2, textPaint);
        }

        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(minX, getWidth() - padding, getHeight() - topOffSet - padding / 2, textPaint);

    }

    private void drawChartYAxis(Canvas canvas) {
        String str = FormatUtil.format((double) (highestYAxis * 100), 2) + "%";
        Rect rect = new Rect();
        textPaint.getTextBounds(str, 0, str.length(), rect);
        textPaint.setTextSize(30);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // The labels sit on the grid lines, which need xAxisHeight before drawChartXAxis sets it
        // (the same value: the same 30 px text size).
        xAxisHeight = topOffSet + getFontHeight(textPaint) + padding;

        // The top label's width at 30 px defines the label column, so the grid lines and plot
        // start to its right.
        leftOffSet = getFontWidth(textPaint, str);

        for (int i = 0; i < yAxisNum; i++) {
            // Labels step down from the highest value by percentAxisGap; a range of 0.03 to 0.12
            // with 4 lines gives 0.12, 0.09, 0.06 and 0.03 before the ×100.
            String label = FormatUtil.format(Double.valueOf((highestYAxis - (percentAxisGap * i)) * 100), 2) + "%";
            // Line i sits at i × (height − xAxisHeight) / (yAxisNum − 1); adding half the font
            // height centers the label on that line.
            canvas.drawText(label, padding, i * (getHeight() - xAxisHeight) / (yAxisNum - 1) + getFontHeight(textPaint) / 2, textPaint);
        }
    }

    private void drawChartXAxisLines(Canvas canvas) {
        for (int i = 0; i < yAxisNum; i++) {
            // Same y formula as the labels, spanning from the label column to the right padding.
            canvas.drawLine(leftOffSet + padding, i * (getHeight() - xAxisHeight) / (yAxisNum - 1), getWidth() - padding, i * (getHeight() - xAxisHeight) / (yAxisNum - 1), linePaint);
        }
    }

    private void drawBlueChartLine(Canvas canvas) {

        // The path is a reused field, so it is reset after drawing to keep old points out of the
        // next frame.
        mPath.moveTo(computePx(0, data.size()), computePy((float) data.get(0).getY()));
        for (int i = 1; i < data.size(); i++) {
            Profits profits = data.get(i);
            mPath.lineTo(computePx(i, data.size()), computePy(profits.getY()));
        }

        canvas.drawPath(mPath, chartBlueLinePaint);
        mPath.reset();
    }

    protected float computePx(int i, int size) {
        // Example: width 1000, leftOffSet 100, padding 40 and 5 points give a spacing of (1000 −
        // 100 − 160) / 4 = 185; x = 185i + 180, so the last point lands at 920, which is width
        // minus 2 × padding.
        float avgWidth = ((float) getWidth() - leftOffSet - padding * 4) / (size - 1);
        return avgWidth * (i) + leftOffSet + padding * 2;
    }

    protected float computePy(float data) {
        // Flat data has a zero range, so every point is placed on the top line.
        if (highestYAxis == lowestYAxis) {
            return 0;
        }
        // Maps the highest value to 0 and the lowest to height − xAxisHeight, the top and bottom
        // grid lines.
        return ((highestYAxis - data) / (highestYAxis - lowestYAxis) * ((float) getHeight() - xAxisHeight));
    }

    protected int computeXIndex(float x, int size) {
        // Slices the full view width evenly, unlike computePx, which excludes the label column and
        // padding.
        float avgWidth = (float) getWidth() / (size - 1);
        return (int) (x / avgWidth);
    }


    /**
     * 获取文字长度
     *
     * @param paint
     * @param str
     * @return
     */
    public float getFontWidth(Paint paint, String str) {
        return paint.measureText(str);
    }

    /**
     * 获取字符高度
     *
     * @param paint
     * @return
     */
    public float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return -fm.ascent - fm.descent;
    }

    public void calculateDatas() {
        //获取y轴的最大值最小值
        for (int i = 0; i < data.size(); i++) {
            float number = (float) data.get(i).getY();
            highestPoint = Math.max(highestPoint, number);
            lowestPoint = Math.min(lowestPoint, number);

        }

        // With 4 lines there are 3 gaps; values 0.03 to 0.12 give a gap of 0.03.
        percentAxisGap = (highestPoint - lowestPoint) / (yAxisNum - 1);

        // The axis range equals the data range, with no margin, so the extreme points touch the
        // outer grid lines.
        highestYAxis = highestPoint;
        lowestYAxis = lowestPoint;

    }


}
