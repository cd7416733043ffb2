// Stand-in for MPAndroidChart 3.0.x's Legend. Every chart of the app turns it off, so nothing draws it.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
