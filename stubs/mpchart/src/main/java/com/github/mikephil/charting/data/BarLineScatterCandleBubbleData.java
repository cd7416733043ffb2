// Stand-in for MPAndroidChart 3.0.x's ChartData and BarLineScatterCandleBubbleData (one class
// here): a chart's data sets with their x and y range, in all and per y axis.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarLineScatterCandleBubbleData<T extends IBarLineScatterCandleBubbleDataSet<? extends Entry>> {

    protected List<T> mDataSets;
    protected float mYMax, mYMin, mXMax, mXMin;
    protected float mLeftAxisMax, mLeftAxisMin, mRightAxisMax, mRightAxisMin;

    public BarLineScatterCandleBubbleData() {
        this(new ArrayList<T>());
    }

    @SafeVarargs
    public BarLineScatterCandleBubbleData(T... dataSets) {
        this(new ArrayList<>(Arrays.asList(dataSets)));
    }

    public BarLineScatterCandleBubbleData(List<T> dataSets) {
        mDataSets = dataSets;
        calcMinMax();
    }

    /** Without data the minimums stay at Float.MAX_VALUE and the maximums at -Float.MAX_VALUE. */
    protected void calcMinMax() {
        mYMax = mXMax = mLeftAxisMax = mRightAxisMax = -Float.MAX_VALUE;
        mYMin = mXMin = mLeftAxisMin = mRightAxisMin = Float.MAX_VALUE;
        for (T set : mDataSets) {
            if (set.getEntryCount() == 0) continue;
            mYMax = Math.max(mYMax, set.getYMax());
            mYMin = Math.min(mYMin, set.getYMin());
            mXMax = Math.max(mXMax, set.getXMax());
            mXMin = Math.min(mXMin, set.getXMin());
            if (set.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                mLeftAxisMax = Math.max(mLeftAxisMax, set.getYMax());
                mLeftAxisMin = Math.min(mLeftAxisMin, set.getYMin());
            } else {
                mRightAxisMax = Math.max(mRightAxisMax, set.getYMax());
                mRightAxisMin = Math.min(mRightAxisMin, set.getYMin());
            }
        }
    }

    /** Re-reads the ranges after the data sets changed. */
    public void notifyDataChanged() {
        calcMinMax();
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    /** An axis without data sets takes the other axis's range. */
    public float getYMin(YAxis.AxisDependency axis) {
        boolean left = axis == YAxis.AxisDependency.LEFT;
        float min = left ? mLeftAxisMin : mRightAxisMin;
        return min == Float.MAX_VALUE ? (left ? mRightAxisMin : mLeftAxisMin) : min;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        boolean left = axis == YAxis.AxisDependency.LEFT;
        float max = left ? mLeftAxisMax : mRightAxisMax;
        return max == -Float.MAX_VALUE ? (left ? mRightAxisMax : mLeftAxisMax) : max;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public void addDataSet(T dataSet) {
        // No null check: the library's addDataSet returns at once on a null set.
        mDataSets.add(dataSet);
        calcMinMax();
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) count += set.getEntryCount();
        return count;
    }

    public Entry getEntryForHighlight(Highlight highlight) {
        T set = getDataSetByIndex(highlight.getDataSetIndex());
        // The library checks only the upper bound before its list lookup, so a negative index
        // throws there; here it gives null.
        return set == null ? null : set.getEntryForXValue(highlight.getX(), highlight.getY());
    }

    public void setHighlightEnabled(boolean enabled) {
        for (T set : mDataSets) set.setHighlightEnabled(enabled);
    }

    public void setValueFormatter(IValueFormatter formatter) {
        // A null formatter is passed to each set here; the library's setValueFormatter ignores
        // null.
        for (T set : mDataSets) set.setValueFormatter(formatter);
    }
}
