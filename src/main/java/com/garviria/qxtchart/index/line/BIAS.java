/*
 * Computes one percentage line that shows how far each bar's close lies from its moving average.
 * The period is config value 0, and the averages come from MA.computeIndexData for the same range.
 */
package com.garviria.qxtchart.index.line;

import com.garviria.qxtchart.index.config.BIASConfig;
import com.garviria.qxtchart.model.IndexLineData;
import com.garviria.qxtchart.model.KlineQuote;

import java.util.ArrayList;
import java.util.List;

public class BIAS extends LineBase {

    public BIAS() {
        super(new BIASConfig());
    }

    @Override
    protected List<IndexLineData> computeIndexData(String key, List<KlineQuote> data, int from, int to) {
        List<IndexLineData> list = new ArrayList<>(1);
        list.add(new IndexLineData(getIndexConfig().getIndexName()[0], commonComputeIndexData(data, from, to), getIndexConfig().getIndexColor()[0]));
        return list;
    }

    private float[] commonComputeIndexData(List<KlineQuote> data, int from, int to){
        int dayIndex = getIndexConfig().getIndexValues()[0];

        // ma[j] pairs with bar from + j, the same offset the loop below uses for values.
        float[] ma = MA.computeIndexData(data, dayIndex, from, to);
        float[] values = new float[to - from];
        for (int i = from, j = 0; i < to; i++, j++) {
            // Bars whose index is below the period stay NaN.
            if(i < dayIndex){
                values[j] = Float.NaN;
            }else{
               // Example: a close of 10.5 against an average of 10 gives (10.5 - 10) / 10 * 100 =
               // 5. An average of zero yields an infinite or NaN value.
               float bias = (data.get(i).getClPri() - ma[j])/ma[j] * 100;
               values[j] = bias;
            }
        }
        return values;
    }

    @Override
    public String getName() {
        return "BIAS";
    }

}
