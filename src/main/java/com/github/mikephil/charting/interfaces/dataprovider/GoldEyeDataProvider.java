/*
 * Exposes GoldEyeData to renderers through the shared base provider contract.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.GoldEyeData;

public interface GoldEyeDataProvider extends BarLineScatterCandleBubbleDataProvider {
    GoldEyeData getGoldEyeData();
}
