/*
 * A horizontal strip of IndexTab views that keeps one tab selected and reports switches to an
 * OnIndexChangedListener. The constructor inflates the layout named by the required indexLayout
 * attribute. initTabs then indexes the IndexTab children by type and wires their clicks, and the
 * optional selectedIndex attribute picks the starting tab. Clicks and setCurrentTabIndex both
 * deselect the old tab, select the new one and call the listener.
 */
package com.garviria.qxtchart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.blankj.utilcode.util.SizeUtils;
import com.garviria.qxtchart.R;
import com.garviria.qxtchart.config.ThemeConfig;
import com.garviria.qxtchart.listener.OnIndexChangedListener;

import java.util.HashMap;
import java.util.Map;

public class IndexTabContainer extends HorizontalScrollView {

    /**
     * Keyed by each tab's index type; if two tabs share a type, only the later one stays in the
     * map, though both still get click handlers.
     */
    protected Map<String, IndexTab> tabs = new HashMap<>();
    protected IndexTab currentIndexTab;
    protected OnIndexChangedListener onIndexChangedListener = OnIndexChangedListener.DEFAULT;


    public IndexTabContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndexTabContainer, defStyleAttr, 0);
        // A value of -1 means the attribute is missing, which makes the constructor throw.
        int indexLayout = a.getResourceId(R.styleable.IndexTabContainer_indexLayout, -1);
        String selectedIndex = a.getString(R.styleable.IndexTabContainer_selectedIndex);
        a.recycle();

        if (indexLayout == -1) {
            throw new IllegalArgumentException("IndexTabContainer must set indexLayout property");
        }
        LayoutInflater.from(context).inflate(indexLayout, this, true);

        initTabs();

        // An unknown or empty selectedIndex keeps the default that initTabs chose from the first
        // child.
        if (!TextUtils.isEmpty(selectedIndex) && tabs.get(selectedIndex) != null) {
            currentIndexTab = tabs.get(selectedIndex);
        }
        if (currentIndexTab != null) {
            currentIndexTab.setSelected(true);
        }

        setBackgroundDrawable(new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setColor(ThemeConfig.themeConfig.indexType.background);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                paint.setColor(ThemeConfig.themeConfig.indexType.border_color);
                // The bottom border is half of border_width because dp2px returns an int, so a 3
                // dp width at density 1 gives 3 / 2 = 1 px.
                canvas.drawRect(0,
                        getHeight() - SizeUtils.dp2px(ThemeConfig.themeConfig.indexType.border_width) / 2,
                        getRight(), getBottom(), paint);
            }
        }));
    }

    public String getCurrentIndexType() {
        // Returns EMPTY when no tab is current, which is the same text listeners receive as the
        // previous type in that case.
        return currentIndexTab != null ? currentIndexTab.getIndexType(): "EMPTY";
    }

    public void setOnIndexChangedListener(OnIndexChangedListener onIndexChangedListener) {
        this.onIndexChangedListener = onIndexChangedListener;
    }

    public IndexTabContainer(Context context) {
        this(context, null);
    }

    public IndexTabContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Names not in tabs are ignored; v takes a View visibility constant such as View.GONE.
     */
    public void setIndexTabVisiable(String indexName, int v) {
        if (tabs.get(indexName) != null) {
            tabs.get(indexName).setVisibility(v);
        }
    }

    protected void initTabs() {
        // Only the direct children of the first child are scanned, so that child must be a
        // ViewGroup or the cast throws.
        if (getChildCount() <= 0) {
            return;
        }
        ViewGroup subView = (ViewGroup) getChildAt(0);
        int childCount = subView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = subView.getChildAt(i);
            if (childAt instanceof IndexTab) {
                IndexTab indexTab = (IndexTab) childAt;
                tabs.put(indexTab.getIndexType(), indexTab);
                // Only a tab at position 0 becomes the default; if the first child is not an
                // IndexTab, no tab is current until one is clicked or set.
                if (i == 0) {
                    currentIndexTab = indexTab;
                }

                childAt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the current tab re-selects it if needed and does not notify the
                        // listener.
                        if (currentIndexTab == v) {
                            if (!currentIndexTab.isSelected()) {
                                currentIndexTab.setSelected(true);
                            }
                            return;
                        }
                        IndexTab prev = currentIndexTab;
                        currentIndexTab = (IndexTab) v;
                        currentIndexTab.setSelected(true);
                        if (prev != null) {
                            prev.setSelected(false);
                        }
                        if (onIndexChangedListener != null) {
                            onIndexChangedListener.onIndexSwitched(IndexTabContainer.this, prev != null ? prev.getIndexType() : "EMPTY", currentIndexTab.getIndexType());
                        }
                    }
                });
            }

        }
    }

    public void setCurrentTabIndex(String currentTabIndex) {

        if (currentTabIndex == null || currentTabIndex.isEmpty()) {
            return;
        }
        IndexTab prev = currentIndexTab;
        // This local shadows the field, which changes only through this.currentIndexTab.
        IndexTab currentIndexTab = tabs.get(currentTabIndex);

        if (currentIndexTab != null) {
            this.currentIndexTab = currentIndexTab;
            // The old tab is deselected before the new one is selected, so passing the type that
            // is already current leaves that tab selected.
            if (prev != null) {
                prev.setSelected(false);
            }
            this.currentIndexTab.setSelected(true);
        }

        // The listener fires even for an unknown type, with the old type as both arguments, and
        // also when the type is already current.
        if (onIndexChangedListener != null) {
            onIndexChangedListener.onIndexSwitched(this, prev != null ? prev.getIndexType() : "EMPTY", getCurrentIndexType());
        }
    }
}
