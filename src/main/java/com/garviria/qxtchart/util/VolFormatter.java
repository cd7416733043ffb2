/*
 * Formats chart axis values by dividing them by the unit that FormatUtil.getVolUnit picks and
 * appending that unit as a literal suffix in the DecimalFormat pattern.
 */
package com.garviria.qxtchart.util;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * 绘制Y轴坐标值工具类
 *
 */
public class VolFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat;

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String mul = FormatUtil.getVolUnit(value);
        // The two listed unit strings divide by 10^4 or 10^8 and keep two decimals; any other
        // string divides by 10^0 = 1 and prints a whole number.
        int unit = (int) Math.pow(10,
                "万".equals(mul) ? 4 : "亿".equals(mul) ?
                        8 : 0);
        float result = value / unit;
        if(unit == 1){
            mFormat = new DecimalFormat("#0" + mul);
        }else {
            mFormat = new DecimalFormat("#0.00" + mul);
        }

        return String.valueOf(mFormat.format(result));
    }
}
