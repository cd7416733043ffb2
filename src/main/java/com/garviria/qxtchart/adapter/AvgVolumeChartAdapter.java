/*
 * Builds the volume bars under the average chart. The bar data comes from the category's IndexLine
 * and its stored series; quoteDatas is only checked for emptiness and used for the count. Unlike
 * the parent, it leaves baseValue, decimals and permaxmin untouched, while the x labels and totals
 * are inherited.
 */
package com.garviria.qxtchart.adapter;

import android.util.Log;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.garviria.qxtchart.index.IndexFactory;
import com.garviria.qxtchart.index.IndexLine;
import com.garviria.qxtchart.util.ChartUtil;

public class AvgVolumeChartAdapter extends AvgChartAdapter {


    @Override
    public CombinedData buildChartData() {
        if (quoteDatas == null || quoteDatas.isEmpty()) {
            return new CombinedData();
        }
        long l = System.currentTimeMillis();

        IndexLine indexLine = IndexFactory.getIndexLine(getCurrentCategoryId(), getCurrentIndex());

        //线的数据
        int count = quoteDatas.size();
        BarData bar_data = ChartUtil.newBarData(indexLine.getLines(getCurrentCategoryId(), getCurrentLineType()), indexLine.getData(getCurrentCategoryId(), getCurrentLineType()), true, 0, count);


        bar_data.setHighlightEnabled(true);
        bar_data.setValueFormatter(avgValueFormatter);
        CombinedData combinedData = new CombinedData();
        combinedData.setData(bar_data);
        Log.i("TAG", "AvgChartAdapter----buildChartData: " + (System.currentTimeMillis() - l));

        return combinedData;
    }

    @Override
    public CombinedData buildChartData(int modelIndex, int endIndex) {
        return buildChartData();
    }
}
