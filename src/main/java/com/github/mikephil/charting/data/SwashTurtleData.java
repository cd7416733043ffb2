/*
 * Groups ISwashTurtleSet data sets into chart data, and each constructor hands its list, its array
 * or nothing straight to BarLineScatterCandleBubbleData.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ISwashTurtleSet;

import java.util.List;

public class SwashTurtleData extends BarLineScatterCandleBubbleData<ISwashTurtleSet> {

	public SwashTurtleData() {
		super();
	}

	public SwashTurtleData(List<ISwashTurtleSet> dataSets) {
		super(dataSets);
	}

	public SwashTurtleData(ISwashTurtleSet... dataSets) {
		super(dataSets);
	}
}
