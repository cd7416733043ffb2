/*
 * Exposes FlashData and a Y axis lookup by axis dependency, on top of the base provider's
 * transformers and bounds.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.FlashData;

public interface FlashDataProvider extends BarLineScatterCandleBubbleDataProvider {
    FlashData getFlashData();

    YAxis getAxis(YAxis.AxisDependency dependency);
}
