/*
 * Turns volume numbers into short unit labels for chart axes and for data values. Both
 * MPAndroidChart formatter interfaces route to the one format method.
 */
package com.garviria.qxtchart.formatter;

import android.support.annotation.NonNull;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class VolumeValueFormatter implements IValueFormatter, IAxisValueFormatter {

    private static final int TEN_THOUSAND = 10000;
    private static final int A_HUNDRED_MILLION = 100000000;

    private static final String UNIT_TEN_THOUSAND = "万";
    private static final String UNIT_HUNDRED_MILLION = "亿";

    private static final String DEFAULT_UNIT = "手";


    @NonNull
    private String format(float value) {
        // Below ten thousand, the value is cut to a whole number with the 手 unit, so 9876.7 gives
        // "9876手". From ten thousand it is scaled to 万, so 123456 gives "12.3万". From a hundred
        // million it is scaled to 亿, so 250000000 gives "2.5亿".
        if (value < 10000) {
            return (int) value + DEFAULT_UNIT;
        }

        if (value < A_HUNDRED_MILLION) {
            return formatDigit(value / 10000) + UNIT_TEN_THOUSAND;
        }

        return formatDigit(value / 100000000) + UNIT_HUNDRED_MILLION;
    }

    private String formatDigit(float value) {
        // Rounds to one digit after the point and uses the default locale's decimal separator.
        return String.format("%.01f", value);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return format(value);
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return format(value);
    }
}
