// Stand-in for SuperButton of SuperTextView (not served): a Button whose background is a shape with the
// given fill and outline, applied by setUseShape.
package com.allen.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class SuperButton extends Button {
    private int shapeSolidColor;
    private int shapeStrokeColor;
    private int shapeStrokeWidth;

    public SuperButton(Context context) {
        super(context);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getShapeSolidColor() {
        return shapeSolidColor;
    }

    public SuperButton setShapeSolidColor(int color) {
        shapeSolidColor = color;
        return this;
    }

    public SuperButton setShapeStrokeColor(int color) {
        shapeStrokeColor = color;
        return this;
    }

    /** The outline's width in dp. */
    public SuperButton setShapeStrokeWidth(int width) {
        shapeStrokeWidth = width;
        return this;
    }

    public SuperButton setUseShape() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(shapeSolidColor);
        shape.setStroke((int) (shapeStrokeWidth * getResources().getDisplayMetrics().density + 0.5f), shapeStrokeColor);
        shape.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setBackground(shape);
        return this;
    }
}
