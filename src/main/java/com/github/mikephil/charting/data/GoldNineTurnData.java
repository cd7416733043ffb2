/*
 * Groups data sets of type IGoldNineTurnDataSet for one chart; every constructor forwards to
 * BarLineScatterCandleBubbleData, which holds the sets and all shared behaviour.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IGoldNineTurnDataSet;

import java.util.List;

public class GoldNineTurnData extends BarLineScatterCandleBubbleData<IGoldNineTurnDataSet> {

    public GoldNineTurnData() {
        super();
    }

    public GoldNineTurnData(List<IGoldNineTurnDataSet> dataSets) {
        super(dataSets);
    }

    public GoldNineTurnData(IGoldNineTurnDataSet... dataSets) {
        super(dataSets);
    }
}
