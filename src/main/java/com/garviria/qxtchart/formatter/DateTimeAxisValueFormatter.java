/*
 * Holds a date pattern and formats long timestamps with it through FormatUtil.formatData;
 * getPattern returns the pattern given at construction.
 */
package com.garviria.qxtchart.formatter;

import com.garviria.qxtchart.util.FormatUtil;

public class DateTimeAxisValueFormatter{

    private String pattern;

    public DateTimeAxisValueFormatter(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }

    public String format(long timestamp) {
        return FormatUtil.formatData(timestamp, pattern);
    }

}
