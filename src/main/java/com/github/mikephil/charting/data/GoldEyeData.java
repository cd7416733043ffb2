/*
 * Groups data sets of type IGoldEyeDataSet for one chart, with storage and min/max tracking
 * inherited from BarLineScatterCandleBubbleData; the constructors only forward to it.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IGoldEyeDataSet;

import java.util.List;

public class GoldEyeData extends BarLineScatterCandleBubbleData<IGoldEyeDataSet> {

    public GoldEyeData() {
        super();
    }

    public GoldEyeData(List<IGoldEyeDataSet> dataSets) {
        super(dataSets);
    }

    public GoldEyeData(IGoldEyeDataSet... dataSets) {
        super(dataSets);
    }
}
