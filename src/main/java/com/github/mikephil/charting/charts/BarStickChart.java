/*
 * Chart view for BarStickData. init() swaps in a BarStickChartRenderer, built from the chart, its
 * animator and its viewport handler, and pads the x-axis. getBarStickData() returns the current
 * data through the BarStickDataProvider interface.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarStickData;
import com.github.mikephil.charting.interfaces.dataprovider.BarStickDataProvider;
import com.github.mikephil.charting.renderer.BarStickChartRenderer;

public class BarStickChart extends BarLineChartBase<BarStickData> implements BarStickDataProvider {

    public BarStickChart(Context context) {
        super(context);
    }

    public BarStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarStickChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new BarStickChartRenderer(this, mAnimator, mViewPortHandler);
        // Widens the x-axis by half a unit beyond the lowest and highest entry x, so entries at x
        // 0 to 9 give an axis from -0.5 to 9.5.
        getXAxis().setSpaceMin(0.5f);
        getXAxis().setSpaceMax(0.5f);
    }

    @Override
    public BarStickData getBarStickData() {
        return mData;
    }
}
