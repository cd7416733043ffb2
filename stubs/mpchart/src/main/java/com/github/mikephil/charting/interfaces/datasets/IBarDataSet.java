// Stand-in for MPAndroidChart 3.0.x's IBarDataSet. Its highlight draws the crosshair the other sets draw.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends ILineScatterCandleRadarDataSet<BarEntry> {
}
