/*
 * Notified of chart drag activity: start on each drag step, end on release.
 */
package com.garviria.qxtchart.listener;

public interface ChartDragListener {
    void onChartDragStart();

    void onChartDragEnd();
}
