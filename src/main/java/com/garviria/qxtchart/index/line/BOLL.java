/*
 * Produces three bands for bars from..to. The middle line is the n-bar moving average, and the
 * upper and lower lines sit p deviations above and below it, with n and p taken from config values
 * 0 and 1. The average comes from MA.computeIndexData and the spread from computeMD over the same
 * range, so every array uses slot j = i - from. The list order is middle, upper, lower, matching
 * entries 0..2 of the config names and colours.
 */
package com.garviria.qxtchart.index.line;

import com.garviria.qxtchart.index.config.BOLLConfig;
import com.garviria.qxtchart.model.IndexLineData;
import com.garviria.qxtchart.model.KlineQuote;

import java.util.ArrayList;
import java.util.List;

public class BOLL extends LineBase {

    public BOLL() {
        super(new BOLLConfig());
    }

    @Override
    protected List<IndexLineData> computeIndexData(String key, List<KlineQuote> data, int from, int to) {
        int[] intPar = getIndexConfig().getIndexValues(); // n, p
        int n = intPar[0];
        int p = intPar[1];

        float[] ma = MA.computeIndexData(data, n, from, to);
        float[] md = computeMD(data, ma, n, from, to);
        float[] up = new float[to - from];
        float[] mb = new float[to - from];
        float[] dn = new float[to - from];
        // Bars with index below n are NaN in all three lines. From there on, up - mb always equals
        // mb - dn.
        for (int i = from, j = 0; i < to; i++, j++) {
            if (i < n) {
                up[j] = Float.NaN;
                mb[j] = Float.NaN;
                dn[j] = Float.NaN;
            } else {
                // Example: ma 10, md 0.5 and p 2 give up 11 and dn 9.
                up[j] = ma[j] + md[j] * p;
                mb[j] = ma[j];
                dn[j] = ma[j] - md[j] * p;
            }
        }
        List<IndexLineData> list = new ArrayList(3);
        list.add(new IndexLineData(getIndexConfig().getIndexName()[0], mb, getIndexConfig().getIndexColor()[0]));
        list.add(new IndexLineData(getIndexConfig().getIndexName()[1], up, getIndexConfig().getIndexColor()[1]));
        list.add(new IndexLineData(getIndexConfig().getIndexName()[2], dn, getIndexConfig().getIndexColor()[2]));

        return list;
    }

    /**
     * 计算MD（收盘价相对MA的标准差）
     */
    private float[] computeMD(List<KlineQuote> data, float[] ma, int n, int from, int to) {
        // For each of the last n closes (bars i - n + 1..i), the squared distance from the average
        // at bar i is summed, then divided by n before the square root. Example: n 2, closes 9 and
        // 11 and average 10 give sqrt((1 + 1) / 2) = 1.
        float[] md = new float[to - from];
        for (int i = from, j = 0; i < to; i++, j++) {
            if (i < n) {
                md[j] = Float.NaN;
            } else {
                float sum = 0;
                for (int k = i + 1 - n; k <= i; k++) {
                    sum += Math.pow(data.get(k).getClPri() - ma[j], 2);
                }
                md[j] = (float) Math.sqrt(sum / n);
            }
        }
        return md;
    }

    @Override
    public String getName() {
        return "BOLL";
    }

}
