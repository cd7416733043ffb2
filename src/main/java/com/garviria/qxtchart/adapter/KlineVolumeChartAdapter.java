/*
 * Builds the lower chart under the candlesticks for the same window of quoteDatas. The current
 * index is drawn as bars and lines, with candle shapes added for BOLL and a combined overlay for
 * the escaped index name. setRange and buildChartData(start, end) store the window and record the
 * previous end, and the latter also sets the end that needNotifyChanged measures from. When no end
 * has been set, getEndIndex falls back to the full list size. getXLabels labels three positions of
 * the window with kline and average times.
 */
package com.garviria.qxtchart.adapter;

import android.util.Log;
import android.util.SparseArray;

import com.blankj.utilcode.util.LogUtils;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.garviria.qxtchart.config.ThemeConfig;
import com.garviria.qxtchart.index.IndexFactory;
import com.garviria.qxtchart.index.IndexLine;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.util.ChartUtil;

import java.util.List;

/**
 * k线图中成交量的适配器
 */

public class KlineVolumeChartAdapter extends BaseChartAdapter {
    private int startIndex;
    private int endIndex = -1;
    private int lastEndIndex = -1;

    //标记开始数据时的最后一位索引（新数据多余此索引的值，就算动态的）
    private int currentLastIndex = -1;

    protected SparseArray<String> xLabels = new SparseArray<>();

    public void setRange(int start, int end) {
        startIndex = start;
        lastEndIndex = endIndex; //原始endIndex
        endIndex = end;  //添加新的 endIndex
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        // -1 means no range yet, so the whole list is used, or 0 when there is no list.
        if(endIndex==-1){
            return quoteDatas==null?0:quoteDatas.size();
        }
        return endIndex;
    }

    @Override
    public CombinedData buildChartData() {
        if (quoteDatas == null || quoteDatas.isEmpty()) {
            return new CombinedData();
        }
        long currentTime = System.currentTimeMillis();
        int start = getStartIndex();
        int end = getEndIndex();

        IndexLine indexLine = IndexFactory.getIndexLine(getCurrentCategoryId(), getCurrentIndex());
        // Bars and lines come from the same index line, each reading its lines and data for the
        // current category and line type.
        BarData barData = ChartUtil.newBarData(
                indexLine.getLines(getCurrentCategoryId(), getCurrentLineType()),
                indexLine.getData(getCurrentCategoryId(), getCurrentLineType()), false, start, end);

        LineData lineData = null;
        // The escaped index gets no line data here; its lines are passed to the combined overlay
        // below instead.
        if( !getCurrentIndex().equals("\u9ec4\u91d1\u4ed3")) {
            lineData = ChartUtil.newLineData(
                    indexLine.getLines(getCurrentCategoryId(), getCurrentLineType()),
                    indexLine.getData(getCurrentCategoryId(), getCurrentLineType()), YAxis.AxisDependency.RIGHT, start, end);
        }

        CombinedData data = new CombinedData();
        if (getCurrentIndex().equals("BOLL")) {
            // For BOLL the price candles are drawn under the index lines, all in the theme's up
            // colour, without candle bodies, and they cannot be highlighted.
            CandleData candleData= ChartUtil.newCandleData(quoteDatas, start, end);
            CandleDataSet dataSet=(CandleDataSet)candleData.getDataSets().get(0);
            dataSet.setDecreasingColor(ThemeConfig.themeConfig.common.up_color);
            dataSet.setIncreasingColor(ThemeConfig.themeConfig.common.up_color);
            dataSet.setNeutralColor(ThemeConfig.themeConfig.common.up_color);
            dataSet.setShowCandleBar(false);
            candleData.setHighlightEnabled(false);
            data.setData(candleData);
        }
        if (getCurrentIndex().equals("\u9ec4\u91d1\u4ed3")) {
            //组合数据
            data.setData(ChartUtil.newMainPowerData(getChart().getContext(), indexLine.getLines(getCurrentCategoryId(), getCurrentLineType()), quoteDatas, start, end));
        }
        // Bar and line data are added only when they hold at least one data set, so an index
        // without bars or lines leaves that chart type unset.
        if (barData.getDataSets().size() > 0) {
            data.setData(barData);
        }

        if (lineData != null&&lineData.getDataSets().size()>0) {
            data.setData(lineData);
        }
        long println = System.currentTimeMillis()-currentTime;
        Log.i("TAG", "KlineVolumeChartAdapter----buildChartData: " + println);
        return data;
    }

    public SparseArray<String> getXLabels() {
        xLabels.clear();
        // Uses endIndex directly rather than getEndIndex, so a range must have been set first; for
        // a window of 40 quotes the keys are 0, 20 and 39.
        List<KlineQuote> quotes = quoteDatas.subList(startIndex, endIndex);
        xLabels.put(0, quotes.get(0).getKlineTime());
        xLabels.put(quotes.size() / 2, quotes.get(quotes.size() / 2).getAvgTime());
        xLabels.put(quotes.size() - 1, quotes.get(quotes.size() - 1).getKlineTime());
        return xLabels;
    }

    @Override
    public CombinedData buildChartData(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        lastEndIndex = this.endIndex;
        this.endIndex = endIndex;
        // Marks the end of this build, and needNotifyChanged counts new quotes from here.
        currentLastIndex = endIndex;
        return buildChartData();
    }

    @Override
    protected boolean needNotifyChanged() {
        // Reads quoteDatas.size() before any check, so the list must exist when this is called.
        LogUtils.e("lastEndIndex","quoteDatas: "+quoteDatas.size()+" currentLastIndex : "+currentLastIndex+" endIndex :"+endIndex);
        //先判断线条类型是否一致，不相同时需要全部刷新。
        if (this.lastLineType != this.lineType) {
            return true;
        }
        if (currentLastIndex == -1) {
            return true;
        }

        // Same rule as the candle chart: with currentLastIndex 50, lists of 52 or 53 quotes return
        // true and 54 returns false.
        int num = this.quoteDatas.size() - currentLastIndex;
        return num <= 3;
    }
}
