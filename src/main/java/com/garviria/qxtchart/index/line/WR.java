/*
 * Computes one Williams %R line per configured period: for each bar, how far the close sits below
 * the highest high of the last range bars, as a percentage of that window's high-low span.
 * computeIndexData pairs each value from getIndexValues with the name and colour at the same
 * position, so those config arrays must be at least as long.
 */
package com.garviria.qxtchart.index.line;

import com.garviria.qxtchart.index.config.WRConfig;
import com.garviria.qxtchart.model.IndexLineData;
import com.garviria.qxtchart.model.KlineQuote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * WR 的 Indicator 计算
 */
public class WR extends LineBase {

    public WR() {
        super(new WRConfig());
    }

    @Override
    protected List<IndexLineData> computeIndexData(String lineName, List<KlineQuote> quotes, int startIndex, int endIndex) {
        int[] values = getIndexConfig().getIndexValues();
        List<IndexLineData> lineData = new ArrayList<>(values.length);
        for (int i = 0; i < values.length; i++) {
            lineData.add(new IndexLineData(getIndexConfig().getIndexName()[i], computeWR(quotes, values[i], startIndex, endIndex), getIndexConfig().getIndexColor()[i]));
        }
        return lineData;
    }

    public static float[] computeWR(List<KlineQuote> quotes, int range, int startIndex, int endIndex) {

        float[] results = new float[endIndex - startIndex];

        int j = 0;
        int i = startIndex;

        // The loop also stops at the end of quotes, leaving any remaining result entries at 0.
        while (true) {
            if (i >= endIndex || i >= quotes.size()) {
                break;
            }
            //如果不满range天，则为NaN
            if (i < range - 1) {
                // Bars before index range - 1 lack a full window of range bars.
                results[j] = Float.NaN;

            } else {
                // The window covers bars i - range + 1 through i inclusive. Example: a highest
                // high of 12, a lowest low of 8 and a close of 9 give (12 - 9) / 4 * 100 = 75.
                float hl[] = getCycleHighAndLow(quotes.subList(i - range + 1, i + 1));
                float maxH = hl[0];
                float minL = hl[1];
                float close = quotes.get(i).getClPri();
                results[j] = (maxH - close) / (maxH - minL) * 100;
            }

            i++;
            j++;
        }
        return results;
    }

    // 得到周期的最高点,最低点
    private static float[] getCycleHighAndLow(List<KlineQuote> quotes) {
        if (quotes == null) {
            return null;
        }
        float H[] = new float[quotes.size()];
        float L[] = new float[quotes.size()];

        for (int i = 0; i < quotes.size(); i++) {
            H[i] = quotes.get(i).getHiPri();
            L[i] = quotes.get(i).getLoPri();
        }

        // Sorting the copied highs and lows puts the maximum high last and the minimum low first.
        Arrays.sort(H);
        Arrays.sort(L);
        return new float[]{H[quotes.size() - 1], L[0]};
    }

    @Override
    public String getName() {
        return "WR";
    }
}
