/*
 * Data container for bar-stick charts, typed to IBarStickDataSet; its empty, list and varargs
 * constructors only forward their sets to the generic base.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarStickDataSet;

import java.util.List;

public class BarStickData extends BarLineScatterCandleBubbleData<IBarStickDataSet> {

    public BarStickData() {
        super();
    }

    public BarStickData(List<IBarStickDataSet> dataSets) {
        super(dataSets);
    }

    public BarStickData(IBarStickDataSet... dataSets) {
        super(dataSets);
    }
}
