/*
 * Animates a view's width from the width it has when the animation starts to a fixed target,
 * rewriting its layout params on every frame and requesting a new layout.
 */
package com.garviria.qxtchart.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public  class ViewSizeChangeAnimation extends Animation {
    int targetWidth;
    View view;
    int initialWidth;

    public ViewSizeChangeAnimation(View view, int targetWidth) {
        this.view = view;
        this.targetWidth = targetWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear blend of the two widths; for example, initial 100 and target 300 at
        // interpolatedTime 0.5 give 200, and the int cast truncates toward zero.
        int newWidth = initialWidth + (int) ((targetWidth - initialWidth) * interpolatedTime);
        view.getLayoutParams().width = newWidth;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        this.initialWidth = width;
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
