/*
 * Prepares intraday average-line chart data. buildChartData turns the quote list into one line
 * set, then sets the decimals from the category. It takes the first quote's previous settle price
 * as baseValue and computes each quote's percent change and the spread permaxmin. getMin, getMax
 * and the percent getters derive a symmetric axis around baseValue from that spread, with a floor
 * of 1%. getXLabels derives the x axis length and session labels from the category's trade times.
 * setCategory must be called before buildChartData or getXLabels, since both read mCategory.
 */
package com.garviria.qxtchart.adapter;

import android.util.Log;
import android.util.SparseArray;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.garviria.qxtchart.index.IndexFactory;
import com.garviria.qxtchart.index.IndexLine;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.util.ChartUtil;
import com.garviria.qxtquote.bean.Category;

public class AvgChartAdapter extends BaseChartAdapter {


    Category mCategory;
    /**
     * Built with the digits known at construction. setDecimalDigits later calls setup on this same
     * object, so line data already holding it picks up the new precision.
     */
    protected DefaultValueFormatter avgValueFormatter = new DefaultValueFormatter(getDecimalDigits());
    protected SparseArray<String> xLabels = new SparseArray<>();
    protected float baseValue = 1.0f;
    private int totalNum;
    protected float permaxmin;

    @Override
    public CombinedData buildChartData() {
        if (quoteDatas == null || quoteDatas.isEmpty()) {
            return new CombinedData();
        }
        IndexLine indexLine = IndexFactory.getIndexLine(getCurrentCategoryId(), getCurrentIndex());
        long l = System.currentTimeMillis();

        //线的数据
        int count = quoteDatas.size();
        LineData lines_data = ChartUtil.newLineData(indexLine.getLines(getCurrentCategoryId(), getCurrentLineType()), quoteDatas, YAxis.AxisDependency.LEFT, 0, count);

        lines_data.setHighlightEnabled(true);
        lines_data.setValueFormatter(avgValueFormatter);
        CombinedData combinedData = new CombinedData();
        combinedData.setData(lines_data);
        // Order matters: setBaseValue resets permaxmin, so it must come before
        // fixVolmaxAndPermaxmin recomputes it.
        setDecimalDigits(mCategory.getDecimalNum());
        setBaseValue(quoteData.getData().get(0).getPreSePri());
        fixVolmaxAndPermaxmin();
        Log.i("TAG", "AvgChartAdapter----buildChartData: " + (System.currentTimeMillis() - l));
        return combinedData;
    }



    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category category) {
        this.mCategory = category;
    }

    @Override
    public CombinedData buildChartData(int modelIndex, int endIndex) {
        return buildChartData();
    }

    @Override
    public void setDecimalDigits(int decimalDigits) {
        super.setDecimalDigits(decimalDigits);
        avgValueFormatter.setup(getDecimalDigits());
    }

    /**
     * Pads a one-character part to two characters; only the left form is used, so 9 becomes 09.
     */
    private String formatTime(String str, boolean left) {
        if (str.length() < 2) {
            if (left) {
                str = "0" + str;
            } else {
                str = str + "0";
            }
        }
        return str;
    }

    /**
     * Each session "start-end" is in minutes since midnight, and the keys are the running minute
     * count. For "540-690;780-900" this puts 09:00 at 0 and 11:30 at 150, then 13:00 replaces it
     * at 150, then 15:00 goes at 270, leaving totalNum 270.
     */
    public SparseArray<String> getXLabels() {
        String tradeTimes = mCategory.getTradeTimes();
        String[] times = tradeTimes.split(";");
        xLabels.clear();
        totalNum = 0;
        for (int i = 0; i < times.length; i++) {
            String[] split = times[i].split("-");
            int time1 = Integer.valueOf(split[0]);
            int time2 = Integer.valueOf(split[1]);
            int hour1 = time1 / 60;
            int minute1 = time1 % 60;
            int hour2 = time2 / 60;
            int minute2 = time2 % 60;
            String t1 = formatTime(hour1 + "", true)
                    + ":" + formatTime(minute1 + "", true);
            String t2 = formatTime(hour2 + "", true)
                    + ":" + formatTime(minute2 + "", true);
            // 每个交易时段的起止时间作为x轴标签
            xLabels.put(totalNum, t1);
            totalNum += time2 - time1;
            xLabels.put(totalNum, t2);
        }
        return xLabels;
    }

    private int getAvgTotalCount() {
        getXLabels();
        return totalNum;
    }


    public int getTotalCount() {
        long l = System.currentTimeMillis();
        int totalCount = getAvgTotalCount();
        Log.i("TAG", "AvgChartAdapter----getTotalCount: " + (System.currentTimeMillis() - l));


        return totalCount;
    }

    // 求突出显示区域的最小值
    public float getMin() {
        if (quoteDatas.size() == 0) {
            return baseValue - baseValue * 0.01f;
        }
        // With baseValue 100, a spread under 1 (below 1%) gives 99, while a spread of 5 gives 95.
        if (permaxmin / baseValue < 0.01f) {
            return baseValue - baseValue * 0.01f;
        }
        return baseValue - permaxmin;
    }

    public float getMax() {
        if (quoteDatas.size() == 0) {
            return baseValue + baseValue * 0.01f;
        }
        if (permaxmin / baseValue < 0.01f) {
            return baseValue + baseValue * 0.01f;
        }
        return baseValue + permaxmin;
    }
    /**
     * Returns the spread as a fraction of baseValue, never below 0.01; getPercentMin mirrors it.
     */
    public float getPercentMax() {
        if (quoteDatas.size() == 0) {
            return 0.01f;
        }
        if (permaxmin / baseValue < 0.01f) {
            return 0.01f;
        }
        return permaxmin / baseValue;
    }

    public float getPercentMin(){
        return -getPercentMax();
    }


    public float getBaseValue() {
        return baseValue;
    }

    /**
     * Resets permaxmin, so any call must be followed by fixVolmaxAndPermaxmin to rebuild the
     * range.
     */
    public void setBaseValue(float baseValue) {
        permaxmin = 0.0f;
        this.baseValue = baseValue;
    }

    public void fixVolmaxAndPermaxmin() {
        for (int i = 0; i < quoteDatas.size(); i++) {
            KlineQuote mQuoteModel = quoteDatas.get(i);
            float nPercentDifference = mQuoteModel.getClPri() - baseValue;
            mQuoteModel.setPercent(nPercentDifference / baseValue);

            // permaxmin changes only when a difference exceeds it, and then becomes that
            // difference plus 15. With baseValue 100 and closes of 101 then 98, it becomes 16 and
            // stays there.
            if (Math.abs(nPercentDifference) > permaxmin) {
                permaxmin = Math.abs(nPercentDifference)+15;
            }
        }
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

}
