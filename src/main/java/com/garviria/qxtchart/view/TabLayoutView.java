/*
 * Horizontally scrollable row of index tabs built from the view's tag, a comma-separated string
 * read in the constructor. Each label becomes a TextView inside one inner LinearLayout. Clicks go
 * through onItemClick, which marks one tab selected and passes its label to
 * OnIndexSwitchedListener when the position changes. setIndexNames rebuilds the row from new names
 * and selects the first tab again.
 */
package com.garviria.qxtchart.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.utils.Utils;
import com.garviria.qxtchart.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 指数Tab切换(可横向滚动)
 */
public class TabLayoutView extends HorizontalScrollView {

    private int currentPosition;

    private OnIndexSwitchedListener mOnIndexSwitchedListener;

    /**
     * Labels in tab order. onItemClick looks up the reported name here by index, so this list must
     * stay aligned with linearLayout's children.
     */
    private ArrayList<String> strArr = null;
    private Context mContext = null;
    private LinearLayout linearLayout = null;
    /**
     * Last reported position. Starting at -1 means the first selection made while a listener is
     * set gets reported.
     */
    private int oldPosition = -1;

    public TabLayoutView(Context context) {
        this(context, null);
    }

    public TabLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public TabLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getTag returns the tag from the XML attributes, which the View constructor has already
        // applied. Without one, construction throws.
        Object tag = getTag();
        if (tag == null) {
            throw new RuntimeException("Please setLoginUser string array!!");
        }
        if (strArr == null) strArr = new ArrayList<>(Arrays.asList(tag.toString().split(",")));
        this.mContext = context;

        linearLayout = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // super.addView places the single direct child that a HorizontalScrollView holds. Every
        // tab goes into this inner row.
        super.addView(linearLayout, 0, layoutParams);
        initTab();
    }

    private void initTab() {
        for (int i = 0; i < strArr.size(); i++) {
            TextView tv = new TextView(mContext);

            tv.setBackgroundDrawable(ContextCompat.getDrawable(mContext,R.drawable.selector_index_white_bg));
            tv.setLines(1);
            tv.setClickable(true);
            final int finalI = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(finalI);
                }
            });
            tv.setText(strArr.get(i));
            tv.setTextSize(11);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) Utils.convertDpToPixel(8), (int) Utils.convertDpToPixel(5), (int) Utils.convertDpToPixel(8), (int) Utils.convertDpToPixel(5));
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding((int) Utils.convertDpToPixel(5), (int) Utils.convertDpToPixel(2), (int) Utils.convertDpToPixel(5), (int) Utils.convertDpToPixel(2));
            linearLayout.addView(tv, params);
        }
        // Selects tab 0 after building. From the constructor no listener exists yet, so nothing is
        // reported.
        onItemClick(0);

    }

    public void setIndexNames(List<String> names) {
        // Refills the same list and then rebuilds every TextView, so labels and children stay
        // aligned.
        strArr.clear();
        strArr.addAll(names);
        linearLayout.removeAllViews();
        initTab();
    }

    public void setIndexNames(String... names) {
        // Arrays.asList gives a fixed-size view, but setIndexNames only reads it through addAll.
        setIndexNames(Arrays.asList(names));
    }

    private void onItemClick(int pos) {
        this.currentPosition = pos;
        // setSelected drives the selector background. Text is white on the selected tab and grey
        // on the rest.
        for (int i = 0; i < linearLayout.getChildCount(); i++) { // 按children的count循环
            TextView tv = (TextView) linearLayout.getChildAt(i);
            if (i == pos) { // 当前实例化的下标和选中下标相同的时候
                tv.setSelected(true);
                tv.setTextColor(Color.WHITE);

            } else { // 否则返回原来颜色
                tv.setSelected(false);
                tv.setTextColor(Color.parseColor("#999999"));
            }
        }
        // Reports the label, not the index, and only when pos differs from the last report.
        // Re-clicking the current tab only repaints.
        if (mOnIndexSwitchedListener != null && oldPosition != pos) {
            //与上次点击不一样，进行切换
            mOnIndexSwitchedListener.onIndexSwitched(this, strArr.get(pos));
            oldPosition = pos;
        }
    }

    public int getPosition() {
        return this.currentPosition;
    }

    public void setOnItemClickListener(
            OnIndexSwitchedListener onIndexSwitchedListener) {
        this.mOnIndexSwitchedListener = onIndexSwitchedListener;
    }

    public interface OnIndexSwitchedListener {
        void onIndexSwitched(TabLayoutView tabLayout, String name);
    }

    public void selectedPos(int position) {
        onItemClick(position);
    }
}
