/*
 * Told when a chart highlight is switched on and when it is cleared.
 */
package com.garviria.qxtchart.listener;

public interface IHighLightListener {
    void onShowHighLight();

    void onHideHighLight();
}
