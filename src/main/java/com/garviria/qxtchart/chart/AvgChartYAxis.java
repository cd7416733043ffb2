package com.garviria.qxtchart.chart;

import com.github.mikephil.charting.components.YAxis;

/**
 * The minute chart's value axis: AvgChartYAxisRenderer puts its ticks at the minimum, the base value
 * (the previous settlement, or 0 on the percent axis) and the maximum. With a unit set
 * (setShowMaxAndUnit), only the maximum is labelled, followed by the unit.
 */
public class AvgChartYAxis extends YAxis {
    private float baseValue;
    private String minValue;

    public AvgChartYAxis(AxisDependency position) {
        super(position);
    }

    public float getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(float baseValue) {
        this.baseValue = baseValue;
    }

    public void setShowMaxAndUnit(String unit) {
        minValue = unit;
    }

    public String getMinValue() {
        return minValue;
    }
}
