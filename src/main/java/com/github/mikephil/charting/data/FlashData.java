/*
 * Data container grouping ILineDataSet sets; its empty, varargs and list constructors forward the
 * sets unchanged to the generic base class.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class FlashData extends BarLineScatterCandleBubbleData<ILineDataSet> {

    public FlashData() {
        super();
    }

    public FlashData(ILineDataSet... dataSets) {
        super(dataSets);
    }

    public FlashData(List<ILineDataSet> dataSets) {
        super(dataSets);
    }
}
