package com.garviria.qxtchart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The gold-eye line's strength bar: of its width, the bottom-pink part (底底粉) against the
 * short-grey part (空头灰), in the bar's proportions; an even split while both are 0.
 */
public class PercentView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int ddf;
    private int kdf;

    public PercentView(Context context) {
        this(context, null);
    }

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(int ddf, int kdf) {
        this.ddf = ddf;
        this.kdf = kdf;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = Math.abs(ddf) + Math.abs(kdf);
        float split = getWidth() * (total == 0 ? 0.5f : Math.abs(ddf) / total);
        paint.setColor(Color.parseColor("#f06292"));
        canvas.drawRect(0, 0, split, getHeight(), paint);
        paint.setColor(Color.parseColor("#9e9e9e"));
        canvas.drawRect(split, 0, getWidth(), getHeight(), paint);
    }
}
