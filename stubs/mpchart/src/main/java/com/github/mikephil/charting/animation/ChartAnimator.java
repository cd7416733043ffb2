// Stand-in for MPAndroidChart 3.0.x's ChartAnimator. No caller starts an animation, so both phases stay at 1.
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    public float getPhaseX() {
        return 1f;
    }

    public float getPhaseY() {
        return 1f;
    }
}
