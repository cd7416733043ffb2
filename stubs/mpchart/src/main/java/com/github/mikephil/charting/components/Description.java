// Stand-in for MPAndroidChart 3.0.x's Description. Every chart of the app turns it off and gives it no text, so nothing draws it.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
