/*
 * Exposes MainPowerData to renderers through the shared base provider contract.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.MainPowerData;

public interface MainPowerDataProvider extends BarLineScatterCandleBubbleDataProvider {
    MainPowerData getMainPowerData();
}
