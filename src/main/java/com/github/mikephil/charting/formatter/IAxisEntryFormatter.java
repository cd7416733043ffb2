package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;

/**
 * Formats an axis label from a whole entry rather than from its value alone, e.g. the time of the
 * quote an entry carries.
 */
public interface IAxisEntryFormatter {

    String getFormattedValue(Entry entry, AxisBase axis);
}
