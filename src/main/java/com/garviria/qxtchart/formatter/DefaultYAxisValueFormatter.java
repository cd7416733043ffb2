/*
 * Turns axis values into text with a fixed number of decimals, which setDigits can change later.
 */
package com.garviria.qxtchart.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.garviria.qxtchart.util.FormatUtil;

/** Value-axis labels with the instrument's number of decimals. */
public class DefaultYAxisValueFormatter implements IAxisValueFormatter {
    private int digits;

    public DefaultYAxisValueFormatter(int digits) {
        this.digits = digits;
    }

    public void setDigits(int digits) {
        this.digits = digits;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // E.g. 3.14159 with 2 digits gives "3.14"; a negative digits value counts as 0.
        return FormatUtil.format(value, digits);
    }
}
