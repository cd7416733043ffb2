/*
 * Exposes GoldNineTurnData to renderers, alongside the base provider's transformers and visible
 * bounds.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.GoldNineTurnData;

public interface GoldNineTurnDataProvider extends BarLineScatterCandleBubbleDataProvider {
    GoldNineTurnData getGoldNineTurnData();
}
