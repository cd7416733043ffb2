/*
 * Y axis carrying an optional unit string: setShowMaxAndUnit stores it, getMinValue returns it,
 * and a non-null value switches KlineChartYAxisRenderer to its unit label mode.
 */
package com.garviria.qxtchart.chart;

import com.github.mikephil.charting.components.YAxis;

public class KlineChartYAxis extends YAxis {

    private String minValue;


    public KlineChartYAxis(AxisDependency position) {
        super(position);
    }

    public KlineChartYAxis() {
    }


    public void setShowMaxAndUnit(String unit) {
        minValue = unit;
    }

    public String getMinValue() {
        return minValue;
    }
}
