package com.garviria.qxtchart.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Number and time texts of the charts' labels and detail views. */
public class FormatUtil {

    /** value with that many decimals: format(5200.5, 0) gives "5201" (half up). */
    public static String format(double value, int digits) {
        return String.format(Locale.US, "%." + Math.max(digits, 0) + "f", value);
    }

    /** The unit a volume is shown in: "亿" from 10^8, "万" from 10^4, else none. */
    public static String getVolUnit(float value) {
        float abs = Math.abs(value);
        return abs >= 1e8f ? "亿" : abs >= 1e4f ? "万" : "";
    }

    /** timestamp (milliseconds) in the pattern, e.g. "yyyy-MM-dd HH:mm". */
    public static String formatData(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }

    /** num with two decimals in its unit (万/亿), then suffix: 123456 gives "12.35万" + suffix. */
    public static String unitPointTool(float num, String suffix) {
        String unit = getVolUnit(num);
        double scaled = "亿".equals(unit) ? num / 1e8 : "万".equals(unit) ? num / 1e4 : num;
        return format(scaled, 2) + unit + suffix;
    }
}
