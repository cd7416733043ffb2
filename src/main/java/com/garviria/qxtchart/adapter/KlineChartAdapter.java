/*
 * Builds the main candlestick chart for the window from startIndex to endIndex of quoteDatas. It
 * layers an optional overlay chosen by line type, then the candles, then lines of the current
 * technical index from IndexFactory. buildChartData(start, end) and setRange move the window and
 * keep the previous end in lastEndIndex, while the no-argument build reads the stored window.
 * needNotifyChanged decides from the line type and from how far the data has grown past the last
 * built end. getXLabels picks three axis labels from the same window.
 */
package com.garviria.qxtchart.adapter;

import android.util.SparseArray;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.garviria.qxtchart.index.IndexFactory;
import com.garviria.qxtchart.index.IndexLine;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.model.LineType;
import com.garviria.qxtchart.util.ChartUtil;

import java.util.List;

public class KlineChartAdapter extends BaseChartAdapter {
    private int startIndex;
    /**
     * -1 marks that no window has been set yet.
     */
    private int endIndex = -1;
    private int lastEndIndex = -1;

    //标记开始数据时的最后一位索引（新数据多余此索引的值，就算动态的）
    private int currentLastIndex = -1;

    protected SparseArray<String> xLabels = new SparseArray<>();

    public void setRange(int start, int end) {
        lastEndIndex = endIndex;
        startIndex = start;
        endIndex = end;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getLastEndIndex() {
        return lastEndIndex;
    }

    @Override
    protected boolean needNotifyChanged() {
        //先判断线条类型是否一致，不相同时需要全部刷新。
        if (this.lastLineType != this.lineType) {
            return true;
        }
        // No build with an explicit range has happened yet, so a refresh is needed.
        if (currentLastIndex == -1) {
            return true;
        }

        // Only small growth counts: with currentLastIndex 100, a list of 103 quotes gives num 3
        // and returns true, while 104 quotes return false.
        int num = this.quoteDatas.size() - currentLastIndex;
        return num <= 3;
    }

    @Override
    public CombinedData buildChartData() {

        if (quoteDatas == null || quoteDatas.isEmpty()) {
            return new CombinedData();
        }
        int start = startIndex;
        int end = endIndex;
        // Looked up by category id and current index name, this index line supplies the lines
        // drawn over the candles.
        IndexLine indexLine = IndexFactory.getIndexLine(getCurrentCategoryId(), getCurrentIndex());
        CandleData candleData;
        candleData = ChartUtil.newCandleData(quoteDatas, start, end);
        candleData.setHighlightEnabled(true);


        CombinedData data = new CombinedData();

        //黄金眼
        if (getCurrentLineType() == LineType.k5mg) {
            //黄金仓的数据
            IndexLine rightIndexLine = IndexFactory.getIndexLine(getCurrentCategoryId(), "\u9ec4\u91d1\u4ed3");
            // Feeds all quotes to the index under the escaped name before its lines are read; the
            // instance is then fetched again from the factory for the getLines call.
            rightIndexLine.setDatas(getCurrentCategoryId(), getCurrentLineType(), quoteDatas);
            rightIndexLine = IndexFactory.getIndexLine(getCurrentCategoryId(), "\u9ec4\u91d1\u4ed3");
            data.setData(ChartUtil.newGoldEyeData(getChart().getContext(),
                    rightIndexLine.getLines(getCurrentCategoryId(), getCurrentLineType()), quoteDatas, start, end));
        } else if (getCurrentLineType() == LineType.hjjz) {
            data.setData(ChartUtil.newGoldNineTurnData(quoteDatas, start, end));
        } else if (getCurrentLineType() == LineType.hjtd) {
            data.setData(ChartUtil.newGoldAisleData(getChart().getContext(), quoteDatas, start, end));
        } else if (getCurrentLineType() == LineType.bxhg) {
            data.setData(ChartUtil.newSwashTurtle(getChart().getContext(), quoteDatas, start, end));
        }
        // CombinedData keeps one data object per chart type, so a setData for a type already
        // present replaces it; the candles and index lines are set after the overlay.
        data.setData(candleData);
        LineData lineData = ChartUtil.newLineData(
                indexLine.getLines(getCurrentCategoryId(), getCurrentLineType()),
                quoteDatas, YAxis.AxisDependency.RIGHT, start, end);
        lineData.setHighlightEnabled(false);
        data.setData(lineData);

        return data;
    }

    public SparseArray<String> getXLabels() {
        xLabels.clear();
        // Requires a set window with endIndex greater than startIndex, and label keys are
        // positions inside the window: for a window of 60 quotes the keys are 0, 30 and 59.
        List<KlineQuote> quotes = quoteDatas.subList(startIndex, endIndex);

        // Line types other than k1dbr and the minute types get an empty label set.
        if (lineType == LineType.k1dbr) {
            xLabels.put(0, quotes.get(0).getKlineAxisTime());
            xLabels.put(quotes.size() / 2, quotes.get(quotes.size() / 2).getKlineAxisTime());
            xLabels.put(quotes.size() - 1, quotes.get(quotes.size() - 1).getKlineAxisTime());
        } else if (ChartUtil.isMinuteLineType(lineType)) {
            xLabels.put(0, quotes.get(0).getKlineAxisDayTime());
            xLabels.put(quotes.size() / 2, quotes.get(quotes.size() / 2).getAvgTime());
            xLabels.put(quotes.size() - 1, quotes.get(quotes.size() - 1).getKlineAxisDayTime());
        }

        return xLabels;
    }

    @Override
    public CombinedData buildChartData(int startIndex, int endIndex) {
        lastEndIndex = this.endIndex;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        // Remembers the end of this explicit build so needNotifyChanged can count how many quotes
        // arrived after it.
        currentLastIndex = endIndex;
        return buildChartData();
    }

}
