/*
 * Data container typed to IGoldAisleDataSet; the empty, list and varargs constructors only forward
 * their sets to the generic base class.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IGoldAisleDataSet;

import java.util.List;

public class GoldAisleData extends BarLineScatterCandleBubbleData<IGoldAisleDataSet> {

    public GoldAisleData() {
        super();
    }

    public GoldAisleData(List<IGoldAisleDataSet> dataSets) {
        super(dataSets);
    }

    public GoldAisleData(IGoldAisleDataSet... dataSets) {
        super(dataSets);
    }
}
