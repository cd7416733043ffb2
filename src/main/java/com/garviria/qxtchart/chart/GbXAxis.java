package com.garviria.qxtchart.chart;

import android.util.SparseArray;

import com.github.mikephil.charting.components.XAxis;

/** A time axis whose labels are given per x value (the adapters' getXLabels), drawn by GbXAxisRenderer. */
public class GbXAxis extends XAxis {
    private SparseArray<String> xLabels = new SparseArray<>();

    public SparseArray<String> getXLabels() {
        return xLabels;
    }

    public void setXLabels(SparseArray<String> xLabels) {
        this.xLabels = xLabels == null ? new SparseArray<String>() : xLabels;
    }
}
