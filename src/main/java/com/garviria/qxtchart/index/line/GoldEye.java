/*
 * Shows each bar's hold value as a single line under a fixed name. It passes the whole config
 * colour array and false to IndexLineData. A local helper maps bars from..to into slots 0..to -
 * from - 1 and gives null bars NaN.
 */
package com.garviria.qxtchart.index.line;

import android.arch.core.util.Function;

import com.garviria.qxtchart.index.config.GOLDConfig;
import com.garviria.qxtchart.model.IndexLineData;
import com.garviria.qxtchart.model.KlineQuote;

import java.util.ArrayList;
import java.util.List;

public class GoldEye extends LineBase {

    public GoldEye() {
        super(new GOLDConfig());
    }

    @Override
    protected List<IndexLineData> computeIndexData(String code, List<KlineQuote> data, int from, int to) {
        List<IndexLineData> kldList = new ArrayList<>();
        float[] holdArray = convertQuotesToData(data, from, to, quote -> (float) quote.getHold());
        kldList.add(new IndexLineData("黄金仓", holdArray, getIndexConfig().getIndexColor(), false));
        return kldList;
    }

    private float[] convertQuotesToData(List<KlineQuote> data, int from, int to, Function<KlineQuote, Float> func) {
        float[] results = new float[to - from];
        // Slot ret is i - from. Requires 0 <= from <= to <= data.size().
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
        return "黄金仓";
    }

}
