package com.garviria.qxtchart.adapter;

import com.github.mikephil.charting.data.CombinedData;
import com.garviria.qxtchart.model.LineType;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds a ChartView: builds its CombinedData and tells the registered observers (the chart views)
 * when the data changed, as a list adapter tells its list.
 */
public abstract class ChartAdapter {
    private final List<AdapterDataObserver> observers = new ArrayList<>();

    public abstract CombinedData buildChartData();

    /** The data of the bars from startIndex to endIndex. */
    public abstract CombinedData buildChartData(int startIndex, int endIndex);

    public abstract String getCurrentCategoryId();

    public abstract LineType getCurrentLineType();

    public abstract int getDecimalDigits();

    public void registerAdapterDataObserver(AdapterDataObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
        observers.remove(observer);
    }

    public void notifyDataSetChanged() {
        for (AdapterDataObserver observer : new ArrayList<>(observers)) observer.onChanged();
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }
    }
}
