/*
 * Computes the MACD indicator from closing prices over the window [startIndex, endIndex) and
 * returns three lines: DIF, DEA and the histogram. pickAttribute extracts the closes, and two EMAs
 * of different periods are subtracted through transform to give DIF. A third EMA smooths DIF into
 * DEA, and 2 * (DIF - DEA) gives the histogram. The last A, B and DEA values of each call are kept
 * per lineName and seed the next call's EMAs, so a call continues a series correctly only when its
 * startIndex is the previous call's endIndex.
 */
package com.garviria.qxtchart.index.line;

import com.google.common.base.Function;
import com.garviria.qxtchart.index.config.MACDConfig;
import com.garviria.qxtchart.model.IndexLineData;
import com.garviria.qxtchart.model.KlineQuote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * MACD Indicator 计算
 */
public class MACD extends LineBase {

    // 缓存上次的 A、B、DEA
    private HashMap<String, Float> cache = new HashMap<String, Float>();

    public MACD() {
        super(new MACDConfig());
    }

    @Override
    protected List<IndexLineData> computeIndexData(String lineName, List<KlineQuote> quotes, int startIndex, int endIndex) {
        // An empty window returns null instead of an empty list and leaves the cache untouched.
        if (startIndex == endIndex) {
            return null;
        }

        // Missing cache entries default to 0, but that seed only matters when startIndex is above
        // 0, since computeEMA seeds absolute bar 0 from its own data.
        float lastA = cache.get(lineName + "_lastAX") == null ? 0 : cache.get(lineName + "_lastAX");
        float lastB = cache.get(lineName + "_lastBX") == null ? 0 : cache.get(lineName + "_lastBX");
        float lastDEA = cache.get(lineName + "_lastDEA") == null ? 0 : cache.get(lineName + "_lastDEA");

        // values[0] and values[2] are the periods of the A and B EMAs, and values[1] is the DEA
        // period, so the config must supply at least three values.
        int[] values = getIndexConfig().getIndexValues();
        float[] realData = pickAttribute(quotes, startIndex, endIndex, s -> s.getClPri());

        //分别计算A、B的EXPMA 用来算DIF

        int long1 = values[0];
        int long2 = values[1];
        int long3 = values[2];

        float[] A = computeEMA(realData, long1, startIndex, endIndex, lastA);
        float[] B = computeEMA(realData, long3, startIndex, endIndex, lastB);
        float[] DIF = transform(A, B, (left, right) -> left - right);

        //根据DIF计算DEA
        float[] DEA = computeEMA(DIF, long2, startIndex, endIndex, lastDEA);

        //(DIF-DEA）*2 即为MACD柱状图。
        float[] MACD = transform(DIF, DEA, (left, right) -> 2 * (left - right));

        List<IndexLineData> macdLines = new ArrayList<IndexLineData>(3);
        macdLines.add(new IndexLineData(getIndexConfig().getIndexName()[0], DIF, getIndexConfig().getIndexColor()[0]));
        macdLines.add(new IndexLineData(getIndexConfig().getIndexName()[1], DEA, getIndexConfig().getIndexColor()[1]));
        macdLines.add(new IndexLineData(getIndexConfig().getIndexName()[2], MACD, getIndexConfig().getIndexColor()[2], true));

        // The stored values belong to bar endIndex - 1, which the next call treats as the previous
        // day's EMA.
        int last = (A.length - 1) - 0;
        if (last >= 0) {
            cache.put(lineName + "_lastAX", A[last]);
            cache.put(lineName + "_lastBX", B[last]);
            cache.put(lineName + "_lastDEA", DEA[last]);
        }
        return macdLines;
    }


    private float[] pickAttribute(List<KlineQuote> quotes, int startIndex, int endIndex, Function<KlineQuote, Float> function) {
        float[] result = new float[endIndex - startIndex];
        int j = 0;
        int i = startIndex;
        while (i < endIndex) {
            KlineQuote value = quotes.get(i);
            result[j] = function.apply(value);
            i++;
            j++;
        }
        return result;
    }

    /**
     * EMA = 2/(n+1)*(当前收盘价-昨日EMA) + 昨日EMA
     */
    private float[] computeEMA(float[] data, int long1, int startIndex, int endIndex, float lastEMA) {
        // data is indexed relative to the window (j), while i is the absolute bar index. Only
        // absolute bar 0 starts from its own value; otherwise the first element extends lastEMA
        // and later elements extend the previous result. Example with period 12 (multiplier 2/13):
        // a previous EMA of 10 and a value of 11.3 give 10 + 1.3 * 2/13 = 10.2.
        float[] result = new float[endIndex - startIndex];
        float multiplier = getMultiplier(long1);

        int j = 0;
        int i = startIndex;
        while (i < endIndex) {
            float EMA;
            if (i == 0) {
                EMA = data[j];
                result[j] = EMA;
            } else {
                EMA = i == startIndex ? lastEMA : result[j - 1];
                result[j] = (data[j] - EMA) * multiplier + EMA;
            }
            i++;
            j++;
        }
        return result;
    }


    public interface Functional<F1, F2, T> {
        T apply(F1 f1, F2 f2);
    }

    /**
     * 转化
     */
    private float[] transform(float[] initValue, float[] other, MACD.Functional<Float, Float, Float> functional) {
        // Combines element by element over the length of initValue, so other must be at least as
        // long; each float is boxed to Float for the functional call.
        int len = initValue.length;
        float[] result = new float[len];

        for (int i = 0; i < len; i++) {
            result[i] = functional.apply(initValue[i], other[i]);
        }

        return result;
    }

    private float getMultiplier(int days) {
        // For example, 12 days give 2/13, about 0.154; the float literal keeps the division from
        // being integer division.
        return 2f / (days + 1);
    }

    @Override
    public String getName() {
        return "MACD";
    }
}
