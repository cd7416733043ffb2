/*
 * Produces one line from computeCCI. That method compares each bar's typical price, (high + low +
 * close) / 3, with the n-bar moving average of closes. It scales the gap by the mean absolute
 * distance between that average and the last n closes, and by the constant 0.015. computeCCI is
 * static and takes the period as an argument, so it can be called without an instance.
 */
package com.garviria.qxtchart.index.line;

import com.garviria.qxtchart.index.config.CCIConfig;
import com.garviria.qxtchart.model.IndexLineData;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.util.ComputeUtil;

import java.util.ArrayList;
import java.util.List;

public class CCI extends LineBase {

    public CCI() {
        super(new CCIConfig());
    }

    @Override
    protected List<IndexLineData> computeIndexData(String key, List<KlineQuote> data, int from, int to) {
        float[] cci = computeCCI(data, from, to, getIndexConfig().getIndexValues()[0]);
        List<IndexLineData> list = new ArrayList();
        list.add(new IndexLineData(getIndexConfig().getIndexName()[0], cci, getIndexConfig().getIndexColor()[0]));
        return list;
    }

    public static float[] computeCCI(List<KlineQuote> data, int from, int to, int n) {

        // typical price
        float[] clamTp = ComputeUtil.convertQuotesToData(data, from, to, quote ->
                (quote.getHiPri() + quote.getLoPri() + quote.getClPri()) / 3F)[0];

        float[] ma = MA.computeIndexData(data, n, from, to);

        float[] meanDeviation = new float[to - from];
        // from is advanced once per slot, so inside this loop it holds the data index of slot i,
        // and the inner loop walks back n bars from it. Bars before index n - 1 have no full
        // window and stay NaN.
        for (int i = 0; i < ma.length; i++) {
            if (from < n - 1) {
                meanDeviation[i] = Float.NaN;
            } else {
                float sum = 0;
                for (int j = from; j > from - n; j--) {
                    sum += Math.abs(ma[i] - data.get(j).getClPri());
                }
                meanDeviation[i] = sum / n;
            }
            from++;
        }

        float[] cci = new float[meanDeviation.length];
        for (int i = 0; i < cci.length; i++) {
            // A NaN deviation gives NaN, and a zero deviation gives an infinite or NaN value.
            // Example: typical price 10.3, average 10 and deviation 0.2 give 0.3 / 0.2 / 0.015 =
            // 100.
            cci[i] = (clamTp[i] - ma[i]) / meanDeviation[i] / 0.015f;
        }
        return cci;
    }

    @Override
    public String getName() {
        return "CCI";
    }
}
