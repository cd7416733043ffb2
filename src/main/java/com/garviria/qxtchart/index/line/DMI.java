/*
 * Computes four directional lines for bars from..to, using periods n and m from config values 0
 * and 1. Each bar gets an up move, a down move and a true range against the previous bar. The last
 * n of each are summed to give the pdi and mdi percentages, m normalised gaps between those two
 * are averaged into adx, and adx is averaged with its value m bars earlier to give adxr.
 */
package com.garviria.qxtchart.index.line;

import com.garviria.qxtchart.index.config.DMIConfig;
import com.garviria.qxtchart.model.IndexLineData;
import com.garviria.qxtchart.model.KlineQuote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DMI extends LineBase {

    public DMI() {
        super(new DMIConfig());
    }

    @Override
    protected List<IndexLineData> computeIndexData(String key, List<KlineQuote> data, int from, int to) {

        float[][] dmi = computeDmi(data, from, to, getIndexConfig().getIndexValues()[0], getIndexConfig().getIndexValues()[1]);
        float[] pdiArray = dmi[0];
        float[] mdiArray = dmi[1];
        float[] adxArray = dmi[2];
        float[] adxrArray = dmi[3];

        List<IndexLineData> list = new ArrayList();
        list.add(new IndexLineData(getIndexConfig().getIndexName()[0], pdiArray, getIndexConfig().getIndexColor()[0]));
        list.add(new IndexLineData(getIndexConfig().getIndexName()[1], mdiArray, getIndexConfig().getIndexColor()[1]));
        list.add(new IndexLineData(getIndexConfig().getIndexName()[2], adxArray, getIndexConfig().getIndexColor()[2]));
        list.add(new IndexLineData(getIndexConfig().getIndexName()[3], adxrArray, getIndexConfig().getIndexColor()[3]));

        return list;
    }

    /**
     * Returns {pdi, mdi, adx, adxr}, each to - from long, with slot j matching bar from + j. With
     * data null the result holds a single null row instead of four.
     */
    public static float[][] computeDmi(List<KlineQuote> data, int from, int to, int n, int m) {
        float[] pdiArray = new float[to - from];
        float[] mdiArray = new float[to - from];
        float[] adxArray = new float[to - from];
        float[] adxrArray = new float[to - from];

        if (data == null) return new float[1][];
        // The windows read bars before from, so an incremental call computes from the first bar
        // and keeps the values of from .. to.
        if (from > 0) {
            float[][] all = computeDmi(data, 0, to, n, m);
            for (int r = 0; r < all.length; r++) all[r] = Arrays.copyOfRange(all[r], from, to);
            return all;
        }
        float[] plusArray = new float[to - from];
        float[] minusArray = new float[to - from];
        float[] trArray = new float[to - from];
        for (int i = from, j = 0; i < to; i++, j++) {
            // The first bar has no previous bar, so its position is NaN.
            if (j == 0) {
                plusArray[j] = Float.NaN;
                minusArray[j] = Float.NaN;
                trArray[j] = Float.NaN;
                pdiArray[j] = Float.NaN;
                mdiArray[j] = Float.NaN;
                adxArray[j] = Float.NaN;
                adxrArray[j] = Float.NaN;
            } else {
                // Up compares highs and down compares lows of bars i and i - 1. A move counts only
                // when it is positive and larger than the other, so at most one side is nonzero.
                // Example: highs 10 to 11 and lows 9 to 8.5 give plus 1 and minus 0.
                float upMove = data.get(i).getHiPri() - data.get(i - 1).getHiPri();
                float downMove = data.get(i - 1).getLoPri() - data.get(i).getLoPri();
                plusArray[j] = upMove;
                minusArray[j] = downMove;
                if (!(upMove > 0 && upMove > downMove)) {
                    plusArray[j] = 0;
                }
                if (!(downMove > 0 && downMove > upMove)) {
                    minusArray[j] = 0;
                }
                KlineQuote cur = data.get(i);
                KlineQuote pre = data.get(i - 1);
                // Example: high 11, low 10 and previous close 9 give a true range of max(1, 2, 1)
                // = 2.
                float hl = Math.abs(cur.getHiPri() - cur.getLoPri());
                float hc = Math.abs(cur.getHiPri() - pre.getClPri());
                float lc = Math.abs(cur.getLoPri() - pre.getClPri());
                trArray[j] = Math.max(Math.max(hl, hc), lc);
                // Slot 0 holds NaN, so the n-slot window may start only at slot 1, which requires
                // j >= n.
                if (j >= n) {
                    float sumPlus = 0;
                    float sumMinus = 0;
                    float sumTr = 0;
                    for (int k = j - n + 1; k <= j; k++) {
                        sumPlus += plusArray[k];
                        sumMinus += minusArray[k];
                        sumTr += trArray[k];
                    }
                    // If the n true ranges sum to zero, pdi and mdi keep the array's initial zero.
                    if (sumTr != 0) {
                        pdiArray[j] = sumPlus * 100 / sumTr;
                        mdiArray[j] = sumMinus * 100 / sumTr;
                    }
                    // Averages |mdi - pdi| / (mdi + pdi) * 100 over the last m slots. Slots where
                    // both are zero add nothing but still count in the division by m.
                    if (j >= n + m - 1) {
                        float sum = 0;
                        for (int k = j - m + 1; k <= j; k++) {
                            if (mdiArray[k] + pdiArray[k] != 0) {
                                sum += Math.abs(mdiArray[k] - pdiArray[k]) / (mdiArray[k] + pdiArray[k]) * 100;
                            }
                        }
                        adxArray[j] = sum / m;
                    } else {
                        adxArray[j] = Float.NaN;
                        adxrArray[j] = Float.NaN;
                    }
                    // adxr needs adx at slot j - m, and adx first exists at n + m - 1. Example: n
                    // 14 and m 6 give the first adx at slot 19 and the first adxr at 25.
                    if (j >= n + m * 2 - 1) {
                        adxrArray[j] = (adxArray[j] + adxArray[j - m]) / 2;
                    } else {
                        adxrArray[j] = Float.NaN;
                    }
                } else {
                    pdiArray[j] = Float.NaN;
                    mdiArray[j] = Float.NaN;
                    adxArray[j] = Float.NaN;
                    adxrArray[j] = Float.NaN;
                }
            }
        }
        float[][] dmi = new float[][]{pdiArray, mdiArray, adxArray, adxrArray};
        return dmi;
    }

    @Override
    public String getName() {
        return "DMI";
    }
}
