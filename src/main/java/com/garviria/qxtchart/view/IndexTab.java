/*
 * A TextView tab that carries an index type string and a setting flag read from XML attributes,
 * and restyles itself from its selected state. On each dispatchDraw it sets the text colour and
 * swaps between two lazily built background drawables, so a container only calls setSelected.
 * Colours and border width are read from ThemeConfig.themeConfig at draw time.
 */
package com.garviria.qxtchart.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.garviria.qxtchart.R;
import com.garviria.qxtchart.config.ThemeConfig;

@SuppressLint("AppCompatCustomView")
public class IndexTab extends TextView {
    /**
     * The key under which IndexTabContainer stores this tab; it is null when the indexType
     * attribute is absent.
     */
    private String indexType;
    /**
     * Defaults to true both here and when the enableSetting attribute is missing; this class only
     * stores it and exposes it through accessors.
     */
    private boolean enableSetting = true;

    /**
     * Each drawable is built on first use in its state and then reused for every later draw in
     * that state.
     */
    private Drawable selectedBackground;
    private Drawable background;

    public IndexTab(Context context) {
        super(context);
        init(null, 0);
    }

    public IndexTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public IndexTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public String getIndexType() {
        return indexType;
    }

    public void setIndexType(String indexType) {
        this.indexType = indexType;
    }

    public boolean isEnableSetting() {
        return enableSetting;
    }

    public void setEnableSetting(boolean enableSetting) {
        this.enableSetting = enableSetting;
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        initAttrs(attrs, defStyleAttr);
    }

    private void initAttrs(AttributeSet attrs, int defStyleAttr) {
        // Passing defStyleAttr lets a theme style supply the attributes, and the TypedArray is
        // recycled in finally even if a read throws.
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.IndexTab, defStyleAttr, 0);
        try {
            indexType = a.getString(R.styleable.IndexTab_indexType);
            enableSetting = a.getBoolean(R.styleable.IndexTab_enableSetting, true);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // These calls run after this pass has already drawn the text and background, so new
        // colours apply from the next draw.
        super.dispatchDraw(canvas);
        switchTextColor();
        switchBackground();
    }

    private void switchBackground() {
        if (isSelected()) {
            if (selectedBackground == null) {
                // Fills the whole view with the theme background, then overlays a bottom strip
                // border_width dp high in selected_border_color; for example, a height of 40 px
                // and a 2 dp border at density 2 give a strip from y 36 to 40.
                selectedBackground = new ShapeDrawable(new Shape() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setAntiAlias(true);
                        paint.setColor(ThemeConfig.themeConfig.indexType.background);
                        canvas.drawRect(0, 0, IndexTab.this.getWidth(), IndexTab.this.getHeight(), paint);
                        paint.setColor(ThemeConfig.themeConfig.indexType.selected_border_color);
                        canvas.drawRect(0,
                                IndexTab.this.getHeight() - SizeUtils.dp2px(ThemeConfig.themeConfig.indexType.border_width),
                                IndexTab.this.getWidth(), IndexTab.this.getHeight(), paint);
                    }
                });
            }
            setBackgroundDrawable(selectedBackground);
        } else {
            if (background == null) {
                // Unselected tabs get the plain background colour and no bottom strip.
                background = new ShapeDrawable(new Shape() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setAntiAlias(true);
                        paint.setColor(ThemeConfig.themeConfig.indexType.background);
                        canvas.drawRect(0,0, getRight(), getBottom(), paint);
                    }
                });
            }
            setBackgroundDrawable(background);
        }
    }

    private void switchTextColor() {
        if (isSelected()) {
            setTextColor(ThemeConfig.themeConfig.indexType.text_selected_color);
        } else {
            setTextColor(ThemeConfig.themeConfig.indexType.text_color);
        }
    }
}
