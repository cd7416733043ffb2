// Stand-in for MPAndroidChart 3.0.x's XAxis, with the fork's entry formatter (labels for a whole entry).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisEntryFormatter;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private IAxisEntryFormatter mEntryFormatter;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /** Formats an entry's x for the highlight's label (Transformer.formatXValue). */
    public void setEntryFormatter(IAxisEntryFormatter formatter) {
        mEntryFormatter = formatter;
    }

    public IAxisEntryFormatter getEntryFormatter() {
        return mEntryFormatter;
    }
}
