/*
 * Exposes SwashTurtleData to renderers through the shared base provider contract.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.SwashTurtleData;

public interface SwashTurtleProvider extends BarLineScatterCandleBubbleDataProvider {
    SwashTurtleData getSwashTurtleData();
}
