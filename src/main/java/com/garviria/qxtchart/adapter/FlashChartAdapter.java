/*
 * Turns a list of quotes into one right-axis line, one point per quote with the quote's position
 * as x, and tracks the price extremes used for the visible range. Callers hand in quotes with
 * setData, which also calls notifyDataSetChanged. Each build recomputes the extremes through
 * fixMaxAndMin, and getMin and getMax then widen them for the axis.
 */
package com.garviria.qxtchart.adapter;

import android.util.Log;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.FlashData;
import com.github.mikephil.charting.data.LineDataSet;
import com.garviria.qxtchart.model.LineType;
import com.garviria.qxtquote.bean.Category;
import com.garviria.qxtquote.bean.Quote;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪电图适配器
 */

public class FlashChartAdapter extends ChartAdapter {
    Category mCategory;
    private int totalNum = 100;
    protected int decimalDigits;
    protected float max = Float.MIN_VALUE;
    protected float min = Float.MAX_VALUE;
    protected int color = 0;
    protected ArrayList<Quote> quotes = new ArrayList<>();
    @Override
    public CombinedData buildChartData() {

        // An empty or missing list yields an empty CombinedData, and the decimal digits and
        // extremes from the previous build stay as they were.
        if (quotes == null || quotes.isEmpty()) {
            return new CombinedData();
        }

        long currentTime = System.currentTimeMillis();



        int NUM = quotes.size();
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < NUM; i++) {
            // x is the position in the list, not a time, so points are drawn evenly spaced
            // whatever the gap between quotes.
            entries.add(new Entry(i,(float)quotes.get(i).getLsPri()));
        }

        LineDataSet set = new LineDataSet(entries, "flash");
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set.setDrawCircles(false);
        set.setCircleRadius(2f);
        set.setLineWidth(1f);
        set.setDrawCircleHole(false);
        set.setColor(color);
        set.setDrawValues(false);

        FlashData lineData = new FlashData();
        lineData.addDataSet(set);
        lineData.setHighlightEnabled(false);

        CombinedData data = new CombinedData();
        data.setData(lineData);

        // Reads the decimal count from mCategory, so setCategory must have been called before
        // building with non-empty quotes.
        setDecimalDigits(mCategory.getDecimalNum() );

        fixMaxAndMin(entries);

        long justTime = System.currentTimeMillis()-currentTime;
        Log.i("TAG", "AvgChartAdapter----buildChartData: "+justTime);

        return data;
    }

    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category category) {
        mCategory = category;
    }

    @Override
    public String getCurrentCategoryId() {
        return null;
    }

    @Override
    public LineType getCurrentLineType() {
        return null;
    }

    @Override
    public CombinedData buildChartData(int startIndex, int endIndex) {

        // The range is ignored, and every build plots the whole quote list.
        return buildChartData();
    }

    @Override
    public int getDecimalDigits() {
        return decimalDigits;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public float getMin() {
        // Pads the low end by the full span: max 110 and min 100 give 100*2-110 = 90.
        return min * 2 - max;
    }

    public float getMax() {
        // Pads the high end the same way: max 110 and min 100 give 110*2-100 = 120, so the data
        // fills the middle third of the axis.
        return max * 2 - min;
    }

    /**
     * The bounds are fields and are reset here, so each build starts from fresh extremes.
     * When they meet, they are split by 5 each way. For example, a single price of 100 gives
     * 95..105, so the range never has zero height.
     */
    public void fixMaxAndMin(List<Entry> entries) {
        //设置max
        max = Float.MIN_VALUE;
        min = Float.MAX_VALUE;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            // Extremes are taken over absolute prices.
            max = Math.max(Math.abs(e.getY()) , max);
            min = Math.min(Math.abs(e.getY()) , min);
            if (max==min) {
                max += 5;
                min -= 5;
            }
        }

    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
    public void setData(ArrayList<Quote> quotes) {
        // The list reference is kept as given, and notifyDataSetChanged then signals the change.
        this.quotes = quotes;
        notifyDataSetChanged();
    }
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
