// Stand-in for MPAndroidChart 3.0.x's LineScatterCandleRadarDataSet: the width of the highlight's
// crosshair lines, both of which are drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public abstract class LineScatterCandleRadarDataSet<T extends Entry> extends DataSet<T> implements ILineScatterCandleRadarDataSet<T> {

    protected float mHighlightLineWidth = Utils.convertDpToPixel(0.5f);

    public LineScatterCandleRadarDataSet(List<T> values, String label) {
        super(values, label);
    }

    @Override
    public boolean isVerticalHighlightIndicatorEnabled() {
        return true;
    }

    @Override
    public boolean isHorizontalHighlightIndicatorEnabled() {
        return true;
    }

    /** The width in dp. */
    public void setHighlightLineWidth(float width) {
        mHighlightLineWidth = Utils.convertDpToPixel(width);
    }

    @Override
    public float getHighlightLineWidth() {
        return mHighlightLineWidth;
    }
}
