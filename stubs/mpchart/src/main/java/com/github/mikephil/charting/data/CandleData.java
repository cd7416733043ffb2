// Stand-in for MPAndroidChart 3.0.x's CandleData: the data sets of a candle chart.
package com.github.mikephil.charting.data;

public class CandleData extends BarLineScatterCandleBubbleData<CandleDataSet> {

    public CandleData(CandleDataSet... dataSets) {
        super(dataSets);
    }
}
