/*
 * Produces one line holding the raw volume of each quote in [startIndex, endIndex), passing a null
 * colour and a true flag to IndexLineData; no state is kept between calls.
 */
package com.garviria.qxtchart.index.line;

import com.garviria.qxtchart.index.config.VOLUMEConfig;
import com.garviria.qxtchart.model.IndexLineData;
import com.garviria.qxtchart.model.KlineQuote;

import java.util.ArrayList;
import java.util.List;

/**
 * VOLUME Indicator 计算
 */
public class VOLUME extends LineBase {

    public VOLUME() {
        super(new VOLUMEConfig());
    }

    @Override
    protected List<IndexLineData> computeIndexData(String lineName, List<KlineQuote> quotes, int startIndex, int endIndex) {
        // List.subList throws IndexOutOfBoundsException when a bound falls outside the list or
        // startIndex exceeds endIndex.
        float[] attribute = pickAttribute(quotes.subList(startIndex, endIndex));
        List<IndexLineData> lineData = new ArrayList<IndexLineData>(1);

        lineData.add(new IndexLineData(getIndexConfig().getIndexName()[0], attribute, null, true));
        return lineData;
    }

    public static float[] pickAttribute(List<KlineQuote> quotes) {
        int len = quotes.size();
        float[] result = new float[len];
        for (int i = 0; i < len; i++) {
            KlineQuote klineQuote = quotes.get(i);
            result[i] = klineQuote.getCurVol();
        }
        return result;
    }

    @Override
    public String getName() {
        return "VOLUME";
    }
}
