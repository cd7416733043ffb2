/*
 * Exposes BarStickData to renderers; BarStickChartRenderer reads its data sets through
 * getBarStickData.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.BarStickData;

public interface BarStickDataProvider extends BarLineScatterCandleBubbleDataProvider {
    BarStickData getBarStickData();
}
