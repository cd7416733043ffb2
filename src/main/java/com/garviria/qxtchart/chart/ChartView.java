/*
 * Base class for this package's combined charts. It binds a ChartAdapter, and whenever the adapter
 * reports a change it builds new CombinedData and posts it to rendererUI() on the view's thread.
 * There the subclass's updateAxis() sets the axes before setData() and a redraw. The library's
 * init() runs first, inside the super constructor, and subclass initChartView() runs afterwards at
 * the end of construction.
 */
package com.garviria.qxtchart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.garviria.qxtchart.adapter.ChartAdapter;
import com.garviria.qxtchart.formatter.DefaultYAxisValueFormatter;

public abstract class ChartView<T extends ChartAdapter> extends CombinedChart {
    protected T adapter;
    private ChartViewDataObserver observer = new ChartViewDataObserver();
    /**
     * Set after the library constructor has returned, so the logged construction time covers
     * initChartView() only.
     */
    private long startTime = System.currentTimeMillis();
    protected float currentVisitNum = 55;
    /**
     * Starts at 2 decimal digits. Subclasses reset the digit count in updateAxis() and attach this
     * single instance to their price axis.
     */
    protected DefaultYAxisValueFormatter mDefaultYAxisValueFormatter = new DefaultYAxisValueFormatter(2);

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Called after super(), when the library axes exist and this class's field initializers
        // have run, so subclasses can use mDefaultYAxisValueFormatter here.
        initChartView();
        Log.i("TAG", "display ChartView: " + (System.currentTimeMillis() - startTime));
    }

    protected abstract void initChartView();

    public T getAdapter() {
        return adapter;
    }

    public void setChartAdapter(T adapter) {
        // Detaches the observer from the previous adapter first, so the view does not receive
        // changes from two adapters. The new adapter must be non-null because it is registered
        // right after.
        if (this.adapter != null){
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        this.adapter.registerAdapterDataObserver(observer);
    }

    public void unregisterAdapterDataObserver(T adapter){
        if (adapter != null){
            adapter.unregisterAdapterDataObserver(observer);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long startTime = System.currentTimeMillis();
        super.onDraw(canvas);
        Log.i("TAG", "----onDraw: " + (System.currentTimeMillis() - startTime));
    }

    @Override
    protected void init() {
        // Applies the draw order before super.init() builds the renderers. The base returns null,
        // so subclasses override initDrawOrder() to choose one.
        setDrawOrder(initDrawOrder());
        super.init();
    }

    protected DrawOrder[] initDrawOrder(){
        return null;
    }

    private class ChartViewDataObserver extends ChartAdapter.AdapterDataObserver{
        @Override
        public void onChanged() {
            if (adapter != null) {
                long startTime = System.currentTimeMillis();
                // The data is built on whichever thread notifies the observer; only the rendering
                // is posted to the view's thread.
                final CombinedData combinedData = adapter.buildChartData();
                post(new Runnable() {
                    @Override
                    public void run() {
                        rendererUI(combinedData);
                    }
                });
                Log.i("TAG", "----onChanged: " + (System.currentTimeMillis() - startTime));
            }
        }
    }

    protected void rendererUI(CombinedData combinedData){
        // Axes are updated only for non-null data, but null is still passed on to setData().
        if (combinedData != null) {
            updateAxis(combinedData);
        }
        setData(combinedData);
        postInvalidate();
    }

    protected abstract void updateAxis(CombinedData combinedData);

    public float getCurrentVisitNum() {
        return currentVisitNum;
    }

    public void setCurrentVisitNum(float currentVisitNum) {
        this.currentVisitNum = currentVisitNum;
    }
}
