/*
 * Computes K, D and J lines with period n and smoothing factors m1 and m2 from config values 0..2.
 * Each bar's RSV places its close within the high–low range of the last n bars. K smooths RSV and
 * D smooths K through computeSMA, and J is 3K - 2D. The last K and D of each call are cached per
 * key, so a later call starting at from > 0 continues from them; calls for one key therefore have
 * to cover consecutive ranges.
 */
package com.garviria.qxtchart.index.line;

import com.garviria.qxtchart.index.config.KDJConfig;
import com.garviria.qxtchart.model.IndexLineData;
import com.garviria.qxtchart.model.KlineQuote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KDJ extends LineBase {

    /**
     * Holds key_lastK and key_lastD for each series key. The entries are only ever overwritten,
     * never removed.
     */
    private HashMap<String, Float> cache = new HashMap();

    public KDJ() {
        super(new KDJConfig());
    }

    @Override
    protected List<IndexLineData> computeIndexData(String key, List<KlineQuote> data, int from, int to) {
        int[] intPar = getIndexConfig().getIndexValues(); // n, m1, m2

        int n = intPar[0];
        int m1 = intPar[1];
        int m2 = intPar[2];
        int dataSize = to - from;
        float[] rsv = new float[dataSize]; // 未成熟随机指标值
        float[] k = new float[dataSize]; // K值
        float[] d = new float[dataSize]; // D值
        float[] j = new float[dataSize];  // J值

        float prevK = cache.get(key + "_lastK") == null ? Float.NaN : cache.get(key + "_lastK");
        float prevD = cache.get(key + "_lastD") == null ? Float.NaN : cache.get(key + "_lastD");
        for (int i = from, j2 = 0; i < to; i++, j2++) {
            // Bar 0 keeps 50 in all four lines. Bar 1 then gets a real RSV and K below, but its D
            // and J stay 50.
            if (i < 2) {
                rsv[j2] = 50f;
                k[j2] = 50f;
                d[j2] = 50f;
                j[j2] = 50f;
            }
            if (i >= 1) {
                rsv[j2] = computeRSV(data, i, n);
            }
            float lastK;
            float lastD;
            // The first slot of an incremental call takes K and D from the cache. With no entry
            // for the key they are NaN, and that NaN flows into every later K, D and J of the
            // call.
            if (i == from && i >= 1) {
                lastK = prevK;
                lastD = prevD;
            } else if (i != 0) {
                lastK = k[j2 - 1];
                lastD = d[j2 - 1];
            } else {
                lastK = 50f;
                lastD = 50f;
            }

            if (i == 1) {
                k[j2] = computeSMA(rsv[j2], 50f, m1);
            } else if (i > 1) {
                k[j2] = computeSMA(rsv[j2], lastK, m1);
            }

            // At bar 2, D is seeded from the previous K because no smoothed D exists yet.
            if (i == 2) {
                d[j2] = computeSMA(k[j2], lastK, m2);
            } else if (i > 2) {
                d[j2] = computeSMA(k[j2], lastD, m2);
            }

            if (i >= 2) {
                j[j2] = 3f * k[j2] - 2f * d[j2];
            }
        }

        if (dataSize > 0) {
            cache.put(key + "_lastK", k[dataSize - 1]);
            cache.put(key + "_lastD", d[dataSize - 1]);
        }

        List<IndexLineData> list = new ArrayList(intPar.length);

        list.add(new IndexLineData(getIndexConfig().getIndexName()[0], k, getIndexConfig().getIndexColor()[0]));
        list.add(new IndexLineData(getIndexConfig().getIndexName()[1], d, getIndexConfig().getIndexColor()[1]));
        list.add(new IndexLineData(getIndexConfig().getIndexName()[2], j, getIndexConfig().getIndexColor()[2]));

        return list;
    }

    /**
     * Returns 50 until n bars exist, or when the window's high equals its low. Example: highest
     * 12, lowest 8 and close 11 give (11 - 8) / 4 * 100 = 75.
     */
    private float computeRSV(List<KlineQuote> data, int currentIndex, int n) {
        if (currentIndex < n - 1) {
            return 50f;
        } else {
            float hn = data.get(currentIndex).getHiPri();
            float ln = data.get(currentIndex).getLoPri();
            for (int k = currentIndex - n + 1; k < currentIndex; k++) {
                hn = Math.max(data.get(k).getHiPri(), hn);
                ln = Math.min(data.get(k).getLoPri(), ln);
            }
            if (hn == ln) {
                return 50f;
            }
            return (data.get(currentIndex).getClPri() - ln) / (hn - ln) * 100f;
        }
    }

    /**
     * Weights the new value 1 and the previous value l - 1. Example: rsv 75, previous K 50 and l 3
     * give (75 + 100) / 3 ≈ 58.33.
     */
    private float computeSMA(float curValue, float preValue, float l) {
        return (curValue + preValue * (l - 1f)) / l;
    }

    @Override
    public String getName() {
        return "KDJ";
    }

}
