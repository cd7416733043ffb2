/*
 * Computes simple moving averages of close prices, one line per period in the config values, named
 * and coloured at the same index. The static computeIndexData keeps a running sum, so each bar
 * costs one add and at most one subtract. When from > 0 it seeds the sum from earlier bars. BIAS,
 * BOLL and CCI call it for their averages.
 */
package com.garviria.qxtchart.index.line;

import com.garviria.qxtchart.index.config.MAConfig;
import com.garviria.qxtchart.model.IndexLineData;
import com.garviria.qxtchart.model.KlineQuote;

import java.util.ArrayList;
import java.util.List;

public class MA extends LineBase {

    public MA() {
        super(new MAConfig());
    }

    @Override
    protected List<IndexLineData> computeIndexData(String key,List<KlineQuote> data, int from, int to) {
        int[] intPar = this.getIndexConfig().getIndexValues();
        List<IndexLineData> list = new ArrayList<>(intPar.length);
        for (int i = 0; i < intPar.length; i++) {
            list.add(new IndexLineData(getIndexConfig().getIndexName()[i], computeIndexData(data, intPar[i], from, to), getIndexConfig().getIndexColor()[i]));
        }
        return list;
    }

    public static float[] computeIndexData(List<KlineQuote> data, int n, int from, int to) {
        float[] ma = new float[to - from];
        // The seed is the sum of up to n closes before from. The first loop step adds close[from]
        // and drops close[from - n], leaving exactly the last n closes.
        float sum = from > 0 ? computeSumToIndex(data, from, n) : 0;
        for (int i = from, j = 0; i < to; i++, j++) {
            sum += data.get(i).getClPri();
            // Slots before index n - 1 stay NaN. Example: n 3 with closes 1, 2, 3, 4 gives NaN,
            // NaN, 2, 3.
            if (i < n - 1) {
                ma[j] = Float.NaN;
            } else {
                int preIndex = i - n;
                // 移出窗口之外的最早数据
                if (preIndex >= 0) {
                    sum -= data.get(preIndex).getClPri();
                }
                ma[j] = sum / n;
            }
        }
        return ma;
    }

    /**
     * 获取指定索引之前的n个数据(不包含索引)的和
     *
     * @param data  源数据
     * @param index 指定的索引
     * @param n     多少个
     */
    private static float computeSumToIndex(List<KlineQuote> data, int index, int n) {
        // At index 0 this returns that bar's close, but computeIndexData calls it only when from >
        // 0.
        if (index == 0) return data.get(index).getClPri();

        float sum = 0;

        // 起始位置不小于0
        int from = Math.max(index - n, 0);

        for (int i = from; i < index; i++) {
            sum += data.get(i).getClPri();
        }
        return sum;
    }

    @Override
    public String getName() {
        return "MA";
    }

}
