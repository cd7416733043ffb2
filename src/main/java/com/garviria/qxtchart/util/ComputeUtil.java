/*
 * Numeric helpers over KlineQuote lists: one pulls several per-quote values into parallel float
 * rows, two sum a field over a trailing window, and one computes a nine-step count on closing
 * prices. calculateHJJZData writes its results back into the quotes themselves, both the text
 * count and the show flag. ChartUtil.newGoldNineTurnEntries later reads those fields.
 */
package com.garviria.qxtchart.util;

import com.google.common.base.Function;
import com.garviria.qxtchart.model.KlineQuote;

import java.lang.reflect.Array;
import java.util.List;

public class ComputeUtil {

    /**
     * @param functions 函数转换
     */
    public static float[][] convertQuotesToData(List<KlineQuote> source,
                                                int start,
                                                int end,
                                                Function<KlineQuote, Float>... functions) {
        // One row per function and one column per quote in [start, end); e.g. start 2, end 5 and
        // two functions give a 2 by 3 array, with quote 2 in column 0. An end below start throws
        // when the array is created.
        float[][] result = (float[][]) Array.newInstance(float.class, functions.length, end - start);
        if (functions.length == 0) return result;
        int dst = 0;
        while (start < end) {
            KlineQuote item = source.get(start);
            for (int i = 0, size = functions.length; i < size; i++) { //汇总在同一个for循环
                // A null quote yields NaN in every row, which ChartUtil.isValidValue then treats
                // as missing.
                if (item != null) result[i][dst] = functions[i].apply(item).floatValue();
                else result[i][dst] = Float.NaN;
            }
            start++;
            dst++;
        }
        return result;
    }

    public static float computeSumFloat(List<KlineQuote> source, int index, int n,
                                        Function<KlineQuote, Float> function) {
        float sumFloat = 0f;
        if (index == 0) return sumFloat;
        // Sums the up to n items before index, excluding index itself and clamped at 0; e.g. index
        // 3 and n 5 sums items 0, 1 and 2.
        for (int i = Math.max(index - n, 0); i < index; i++) {
            sumFloat += function.apply(source.get(i));
        }
        return sumFloat;
    }

    public static float computeSumInt(List<KlineQuote> source, int index, int n,
                                      Function<KlineQuote, Integer> function) {
        int sumInt = 0;
        // Unlike the float version, index 0 returns item 0's own value instead of 0; the int sum
        // is widened to float on return.
        if (index == 0) return function.apply(source.get(0));
        for (int i = Math.max(index - n, 0); i < index; i++) {
            sumInt += function.apply(source.get(i));
        }
        return sumInt;
    }


    /**
     * 计算画点数据
     */
    public static List<KlineQuote> calculateHJJZData(List<KlineQuote> source) {
        // Must run in ascending order, since the count for index + 4 builds on the count just
        // written at index + 3; the first four quotes never get a count here.
        for (int index = 0; index <= source.size() - 1; index++) {
            if (index + 4 <= source.size() - 1) { //避免后面数据不够4个，数组越界
                // Each quote's close is compared with the close four bars earlier; an equal close
                // matches neither branch and leaves that quote's text unchanged.
                if (source.get(index + 4).getClPri() > source.get(index).getClPri()) {
                    if (source.get(index + 3).getText() >= 9) {
                        //当天收盘价大于4天前收盘价, 前一天计数大于等于9，则text置为1
                        source.get(index + 4).setText(1);
                    } else if (source.get(index + 3).getText() > 0) {
                        //当天收盘价大于4天前收盘价, 前一天计数为1到8，则text为前一天计数加1
                        source.get(index + 4).setText(source.get(index + 3).getText() + 1);
                    } else if (source.get(index + 3).getText() <= 0) {
                        //当天收盘价大于4天前收盘价, 前一天计数小于等于0，则text置为1
                        source.get(index + 4).setText(1);
                    }
                } else if (source.get(index + 4).getClPri() < source.get(index).getClPri()) {
                    if (source.get(index + 3).getText() <= -9) {
                        //当天收盘价小于4天前收盘价, 前一天计数小于等于-9，则text置为-1
                        source.get(index + 4).setText(-1);
                    } else if (source.get(index + 3).getText() < 0) {
                        //当天收盘价小于4天前收盘价, 前一天计数为-8到-1，则text为前一天计数减1
                        source.get(index + 4).setText(source.get(index + 3).getText() - 1);
                    } else if (source.get(index + 3).getText() >= 0) {
                        //当天收盘价小于4天前收盘价, 前一天计数大于等于0，则text置为-1
                        source.get(index + 4).setText(-1);
                    }
                }
                // Reaching 9 or -9 marks nine bars, index + 4 down to index - 4; a count of 9
                // needs at least eight earlier counted bars, so j stays within the list. The show
                // flags are only ever set to true here, never cleared.
                if(source.get(index + 4).getText() == 9 || source.get(index + 4).getText() == -9) {
                    int j = index + 4;
                    while (j > index - 5) {//标记9根k线
                        source.get(j).setShowGoldNineTurn(true);
                        j--;
                    }
                }else{
                    //最后一根k线计数达到6及以上时也提前显示
                    if(index + 4 == source.size() - 1) {
                        // On the last bar a partial run of 6 or more is marked early: e.g. text 7
                        // on bar 20 marks bars 14 to 20.
                        if(source.get(index + 4).getText() >= 6 || source.get(index + 4).getText() <= -6 ) {
                            int j = index + 4;
                            while (j > index + 4 - Math.abs(source.get(index + 4).getText())) {//标记最近|text|根k线
                                source.get(j).setShowGoldNineTurn(true);
                                j--;
                            }
                        }
                    }
                }
            }
        }
        return source;
    }
}
