/*
 * Computes on-balance volume. Each bar adds its volume, scaled by where the close sits in the
 * bar's high-low range and signed by whether the close rose from the previous bar. computeDmi
 * always accumulates from bar 0 up to endIndex, because each value depends on every earlier bar,
 * and returns only the entries from startIndex on; no state is kept between calls.
 */
package com.garviria.qxtchart.index.line;

import com.garviria.qxtchart.index.config.OBVConfig;
import com.garviria.qxtchart.model.IndexLineData;
import com.garviria.qxtchart.model.KlineQuote;

import java.util.ArrayList;
import java.util.List;

/**
 * OBV Indicator 计算
 */
public class OBV extends LineBase {

    public OBV() {
        super(new OBVConfig());
    }

    @Override
    protected List<IndexLineData> computeIndexData(String lineName, List<KlineQuote> quotes, int startIndex, int endIndex) {
        float[] OBVs = computeDmi(quotes, startIndex, endIndex);
        List<IndexLineData> lineData = new ArrayList<>();
        lineData.add(new IndexLineData(getIndexConfig().getIndexName()[0], OBVs, getIndexConfig().getIndexColor()[0]));

        return lineData;
    }

    public static float[] computeDmi(List<KlineQuote> quotes, int startIndex, int endIndex) {

        // 这里需要从第0天算OBV，所以OBV的大小应该是 endIndex
        float[] OBV = new float[endIndex];
        float[] results = new float[endIndex - startIndex];

        // Null or empty quotes give a zero-filled array of length endIndex - startIndex.
        if (quotes == null || quotes.size() == 0) {
            return results;
        }

        int j = 0;
        int i = 0;
        while (i < endIndex) {
            KlineQuote klineQuote = quotes.get(i);
            float OBVi;

            // i and j both start at 0 and advance together, so this branch is bar 0, which starts
            // the running total at its raw volume.
            if (j == 0) {
                OBVi = klineQuote.getCurVol();
                OBV[j] = OBVi;
            } else {
                KlineQuote lastKlineQuote = quotes.get(i - 1);
                float currentClose = klineQuote.getClPri();
                float lastClose = lastKlineQuote.getClPri();
                float currentVolume = klineQuote.getCurVol();
                float currentLowest = klineQuote.getLoPri();
                float currentHighest = klineQuote.getHiPri();

                // A close equal to the previous close counts as up.
                int direction = direction(currentClose, lastClose);
                float modifyVolume = modifyVolume(currentVolume, currentHighest, currentLowest, currentClose, direction);

                OBVi = OBV[j - 1] + modifyVolume;
                OBV[j] = OBVi;
            }

            if (i >= startIndex) { // 如果 i >= startIndex，把这个值放入返回结果数组中
                // startIndex 之前的数据只用于累计，不放入结果
                results[i - startIndex] = OBV[j];
            }

            i++;
            j++;
        }

        return results;
    }


    private static int direction(float currentClose, float lastClose) {
        return currentClose >= lastClose ? 1 : -1;
    }

    /**
     * 修正的成交量 = 成交量 * |(收盘价-最低价 -(最高价-收盘价))/ (最高价 - 最低价)| * 方向
     */
    private static float modifyVolume(float currentVolume, float highest, float lowest, float close, int direction) {
        // A bar with no range would divide by zero, so its full volume is used. Otherwise, for
        // example, high 10, low 8 and close 9.5 give |(1.5 - 0.5) / 2| = 0.5, so a volume of 1000
        // on an up close adds 500.
        if (highest == lowest) {
            return currentVolume * direction;
        }

        return Math.abs((close - lowest - (highest - close)) /
                (highest - lowest)) * currentVolume * direction;
    }

    @Override
    public String getName() {
        return "OBV";
    }
}
