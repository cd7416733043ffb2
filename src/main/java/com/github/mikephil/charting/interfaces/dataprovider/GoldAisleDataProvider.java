/*
 * Exposes GoldAisleData to renderers through the shared base provider contract.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.GoldAisleData;

public interface GoldAisleDataProvider extends BarLineScatterCandleBubbleDataProvider {
    GoldAisleData getGoldAisleData();
}
