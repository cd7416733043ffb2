/*
 * A thin wrapper that inflates layout_index_switch into itself and forwards the listener, the name
 * list and selection calls to the TabLayoutView with id tab.
 */
package com.garviria.qxtchart.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garviria.qxtchart.R;

import java.util.List;

public class IndexSwitchHelper extends LinearLayout {
    private TabLayoutView tab;

    public IndexSwitchHelper(Context context) {
        this(context, null);
    }

    public IndexSwitchHelper(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexSwitchHelper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.layout_index_switch, this);

        // The layout must contain a TabLayoutView with id tab; otherwise tab is null and every
        // forwarding method throws.
        tab = findViewById(R.id.tab);
    }

    /**
     * The switch listener is registered as the tab view's item click listener.
     */
    public void setOnIndexSwitchListner(TabLayoutView.OnIndexSwitchedListener listener) {
        tab.setOnItemClickListener(listener);
    }

    public void setIndexNames(List<String> names) {
        tab.setIndexNames(names);
    }

    public void selectedPos(int position){
        tab.selectedPos(position);
    }
}
