/*
 * Computes two RSI lines, with periods n and m, from closing-price changes: a simple average of
 * the first n changes, then Wilder-style smoothing. computeUpDown turns the whole quote list into
 * per-bar gains and losses, and computeRSI then runs once per period over [startIndex, endIndex).
 * The last smoothed averages are written into mutable LastAvg holders kept per lineName and
 * period. A later window that starts past bar n resumes from those holders, which is correct only
 * when it starts right after the previous call's last bar.
 */
package com.garviria.qxtchart.index.line;

import com.garviria.qxtchart.index.config.RSIConfig;
import com.garviria.qxtchart.model.IndexLineData;
import com.garviria.qxtchart.model.KlineQuote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * rsi Indicator 计算
 */
public class RSI extends LineBase {

    private HashMap<String, LastAvg> cache = new HashMap<>();

    public RSI() {
        super(new RSIConfig());
    }

    @Override
    protected List<IndexLineData> computeIndexData(String lineName, List<KlineQuote> quotes, int startIndex, int endIndex) {
        int[] values = getIndexConfig().getIndexValues();
        int n = values[0];
        int m = values[1];

        // Holders are created once per lineName and key and then reused, so computeRSI can update
        // them in place.
        if (cache.get(lineName + "_lastUpAvgN") == null) {
            cache.put(lineName + "_lastUpAvgN", new LastAvg());
        }

        if (cache.get(lineName + "_lastDownAvgN") == null) {
            cache.put(lineName + "_lastDownAvgN", new LastAvg());
        }

        if (cache.get(lineName + "_lastUpAvgM") == null) {
            cache.put(lineName + "_lastUpAvgM", new LastAvg());
        }

        if (cache.get(lineName + "_lastDownAvgM") == null) {
            cache.put(lineName + "_lastDownAvgM", new LastAvg());
        }

        LastAvg lastUpAvgN = cache.get(lineName + "_lastUpAvgN");
        LastAvg lastDownAvgN = cache.get(lineName + "_lastDownAvgN");
        LastAvg lastUpAvgM = cache.get(lineName + "_lastUpAvgM");
        LastAvg lastDownAvgM = cache.get(lineName + "_lastDownAvgM");

        // Gains and losses cover every quote, not just the window, because the first average
        // always reads bars 1 to n whatever startIndex is.
        float[] up = new float[quotes.size()];
        float[] down = new float[quotes.size()];

        computeUpDown(up, down, quotes);

        float[] rsiN = computeRSI(quotes, n, up, down, startIndex, endIndex, lastUpAvgN, lastDownAvgN, true);
        float[] rsiM = computeRSI(quotes, m, up, down, startIndex, endIndex, lastUpAvgM, lastDownAvgM, true);

        List<IndexLineData> rsiLines = new ArrayList<IndexLineData>();//存放多条线的地方
        rsiLines.add(new IndexLineData(getIndexConfig().getIndexName()[0], rsiN, getIndexConfig().getIndexColor()[0]));
        rsiLines.add(new IndexLineData(getIndexConfig().getIndexName()[1], rsiM, getIndexConfig().getIndexColor()[1]));

        return rsiLines;
    }

    private void computeUpDown(float up[], float down[], List<KlineQuote> quotes) {

        int quotesCount = quotes.size();
        for (int i = 0; i < quotesCount; i++) {
            if (i == 0) {
                // Bar 0 has no previous close and is marked NaN.
                up[i] = Float.NaN;
                down[i] = Float.NaN;
            } else {
                float now = quotes.get(i).getClPri();
                float last = quotes.get(i - 1).getClPri();

                up[i] = Math.max(now - last, 0);
                down[i] = Math.max(last - now, 0);
            }
        }
    }


    /**
     * 计算指定天数的 RSI 值
     */
    private float[] computeRSI(List<KlineQuote> quotes, int n, float[] Up, float[] Down, int startIndex, int endIndex, LastAvg lastUpAvgN, LastAvg lastDownAvgN, boolean isNeedCacheLastAvg) {

        // These arrays are indexed by j = i - startIndex.
        float avgUp[] = new float[endIndex - startIndex];
        float avgDown[] = new float[endIndex - startIndex];
        float result[] = new float[endIndex - startIndex];


        int j = 0;
        int i = startIndex;

        int lastIndex = -1;


        while (i < endIndex) {
            // Bars 0 to n - 1 have fewer than n changes and yield NaN.
            if (i < n) {
                avgUp[j] = Float.NaN;
                avgDown[j] = Float.NaN;
                result[j] = Float.NaN;
                i++;
                j++;
                continue;
            }

            // At bar n the seed is the plain mean of the changes at bars 1 to n.
            if (i == n) {
                avgUp[j] = computeAvg(Up, 1, n + 1, n);
                avgDown[j] = computeAvg(Down, 1, n + 1, n);
            }

            if (i >= n + 1) {
                float lastUpAvg = 0;
                float lastDownAvg = 0;

                // When the window starts beyond bar n, the previous average is not in this call's
                // arrays, so it comes from the cached holder. Otherwise the previous bar was
                // computed earlier in this loop. Example with n = 6: a previous up average of 0.4
                // and a gain of 1 give (5 * 0.4 + 1) / 6 = 0.5.
                if (i == startIndex && startIndex > n) { //上次计算数据已经被清除了，但是有缓存数据
                    lastUpAvg = lastUpAvgN.value;
                    lastDownAvg = lastDownAvgN.value;

                } else { //后面依次计算的数据
                    lastUpAvg = avgUp[j - 1];
                    lastDownAvg = avgDown[j - 1];
                }

                avgUp[j] = ((n - 1) * lastUpAvg + Up[i]) / n;
                avgDown[j] = ((n - 1) * lastDownAvg + Down[i]) / n;
            }

            if (i >= n) {
                // Example: an up average of 0.4 and a down average of 0.2 give 100 * 0.4 / 0.6,
                // about 66.7; when both are 0, the float division yields NaN.
                result[j] = 100 * avgUp[j] / (avgUp[j] + avgDown[j]);
            }

            i++;
            j++;
            lastIndex = j - 1;
        }

        // lastIndex is only set by bars at or beyond n, so a window lying entirely below n leaves
        // the holders unchanged.
        if (isNeedCacheLastAvg && lastIndex >= 0) {
            lastUpAvgN.value = avgUp[lastIndex];
            lastDownAvgN.value = avgDown[lastIndex];
        }

        return result;
    }

    // 计算平均值
    private float computeAvg(float[] a, int startIndex, int endIndex, int divisor) {
        float sum = 0;
        int i = startIndex;
        while (i < endIndex) {
            float value = a[i];
            float v = Float.isNaN(value) ? 0 : value;
            sum += v;
            i++;
        }
        return sum / divisor;
    }

    /**
     * Starts as NaN, so smoothing from a holder no earlier call has filled yields NaN.
     */
    class LastAvg {
        public float value;

        public LastAvg() {
            value = Float.NaN;
        }
    }

    @Override
    public String getName() {
        return "RSI";
    }
}
