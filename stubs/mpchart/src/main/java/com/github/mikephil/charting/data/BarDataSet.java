// Stand-in for MPAndroidChart 3.0.x's BarDataSet.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet extends LineScatterCandleRadarDataSet<BarEntry> implements IBarDataSet {

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    @Override
    public DataSet<BarEntry> copy() {
        List<BarEntry> entries = new ArrayList<>();
        for (BarEntry e : mValues) entries.add(e.copy());
        BarDataSet copied = new BarDataSet(entries, getLabel());
        // The library's copy also carries stack and shadow settings.
        copied.mColors = mColors;
        copied.mHighLightColor = mHighLightColor;
        return copied;
    }
}
