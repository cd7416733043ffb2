/*
 * Builds two index lines for bars from..to of a quote list, one from each bar's close price and
 * one from its average price, named and coloured by entries 0 and 1 of the config arrays. Both
 * come from the same mapping helper, which runs each bar through a getter and gives null bars NaN,
 * so each array has to - from slots aligned with the bars.
 */
package com.garviria.qxtchart.index.line;

import android.arch.core.util.Function;

import com.garviria.qxtchart.index.config.AVGConfig;
import com.garviria.qxtchart.model.IndexLineData;
import com.garviria.qxtchart.model.KlineQuote;

import java.util.ArrayList;
import java.util.List;

public class AVG extends LineBase {

    public AVG() {
        super(new AVGConfig());
    }

    @Override
    protected List<IndexLineData> computeIndexData(String key, List<KlineQuote> data, int from, int to) {
        List<IndexLineData> list = new ArrayList<>();
        float[] clPriArray = convertQuotesToData(data, from, to, KlineQuote::getClPri);
        float[] avPriArray = convertQuotesToData(data, from, to, KlineQuote::getAvPri);
        IndexLineData lineData = new IndexLineData(getIndexConfig().getIndexName()[0], clPriArray, getIndexConfig().getIndexColor()[0]);
        IndexLineData linePriData = new IndexLineData(getIndexConfig().getIndexName()[1], avPriArray, getIndexConfig().getIndexColor()[1]);
        list.add(lineData);
        list.add(linePriData);
        return list;
    }

    /**
     * Slot ret is i - from, so with from 8 the bar at index 10 lands in slot 2. A null bar becomes
     * NaN, which leaves a gap in the line rather than a zero. Requires 0 <= from <= to <=
     * data.size().
     */
    private float[]  convertQuotesToData(List<KlineQuote> data, int from, int to, Function<KlineQuote, Float> func) {
        float[] results = new float[to - from];
        for (int i = from, ret = 0; i < to; i++, ret++) {
            KlineQuote kline = data.get(i);
            if (kline != null) {
                results[ret] = func.apply(kline);
            } else {
                results[ret] = Float.NaN;
            }
        }
        return results;
    }


    @Override
    public String getName() {
        return "AVG";
    }

}
