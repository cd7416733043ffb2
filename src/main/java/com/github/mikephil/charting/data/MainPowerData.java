/*
 * Groups data sets of type IMainPowerDataSet for one chart; the three constructors (empty, list
 * and varargs) only forward to BarLineScatterCandleBubbleData.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IMainPowerDataSet;

import java.util.List;

public class MainPowerData extends BarLineScatterCandleBubbleData<IMainPowerDataSet> {

    public MainPowerData() {
        super();
    }

    public MainPowerData(List<IMainPowerDataSet> dataSets) {
        super(dataSets);
    }

    public MainPowerData(IMainPowerDataSet... dataSets) {
        super(dataSets);
    }
}
