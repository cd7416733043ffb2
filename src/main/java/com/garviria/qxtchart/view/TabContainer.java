/*
 * Horizontal bar of chart-type tabs. Its labels come from setTagData, and the last tab acts as a
 * "更多" button that toggles a TabPopWindow of further periods. setTagData must run first: it builds
 * the tab views, selects tab 0 and creates the popup that onItemClick and selectKlineMin use. A
 * regular tab click goes through onItemClick, which highlights that tab, restores the last tab's
 * "更多" look, and notifies OnItemClickListener only when the position changes. A popup choice comes
 * back through selectKlineMin, which marks the last tab with the chosen label, and onMeasure
 * splits the width evenly among the tabs.
 */
package com.garviria.qxtchart.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garviria.qxtchart.R;
import com.garviria.qxtchart.config.ThemeConfig;
import com.garviria.qxtchart.model.LineType;

/**
 * 图表类型
 */
public class TabContainer extends LinearLayout implements TabPopWindow.OnSelectKlineMinListener {

    /**
     * Index of the highlighted tab. selectKlineMin sets it to the last tab's index.
     */
    private int currentPosition;

    private OnItemClickListener mOnItemClickListener;
    private PopupWindow mPopupWindow;
    private Context context;
    /**
     * Comma-separated labels passed to TabPopWindow.setText. setTagData chooses them in the same
     * branch as the tab labels.
     */
    private String popTagData;

    /**
     * Last position reported to the listener. Starting at -1 lets the first selection be reported.
     * After a popup choice it becomes the last tab's index, so clicking the previously selected
     * regular tab reports again.
     */
    private int oldPosition = -1;
    /**
     * Tab labels in child order. onMeasure and the listener lookup index into this by tab
     * position.
     */
    private String[] strArr = null;

    public TabContainer(Context context) {
        this(context, null);
    }

    public TabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ThemeConfig.themeConfig.lineType.background);
        setOrientation(HORIZONTAL);
        this.context = context;
    }

    public void setTagData(String tagData) {
        //默认标签
        String defaultTag = "分时,日K,15分钟,60分钟,更多";
        //默认弹窗标签
        String defaultPopTag = "1分钟,5分钟";

        // Input is only checked for which indicator labels it contains, and a match is replaced
        // wholesale by a fixed preset. The checks run from three indicators down to one, so the
        // fullest match wins; input containing none of them is split as given.
        if (tagData == null || "".equals(tagData)) {
            tagData = defaultTag;
            popTagData = defaultPopTag;
        } else if (tagData.contains("均线海龟") && tagData.contains("缠论网格") && tagData.contains("黄金九转")) {
            tagData = "分时,均线海龟,缠论网格,黄金九转,更多";
            popTagData = "日K,1分钟,5分钟,15分钟,60分钟";
        } else if (tagData.contains("均线海龟") && tagData.contains("黄金九转")) {
            tagData = "分时,日K,均线海龟,黄金九转,更多";
            popTagData = "1分钟,5分钟,15分钟,60分钟";
        } else if (tagData.contains("缠论网格") && tagData.contains("黄金九转")) {
            tagData = "分时,日K,缠论网格,黄金九转,更多";
            popTagData = "1分钟,5分钟,15分钟,60分钟";
        } else if (tagData.contains("黄金九转")) {
            tagData = "分时,日K,15分钟,黄金九转,更多";
            popTagData = "1分钟,5分钟,60分钟";
        }
        //添加标签
        if (strArr == null) strArr = tagData.split(",");

        for (int i = 0; i < strArr.length; i++) {
            RelativeLayout layout_tabbar;
            int layoutCenter = R.layout.tabbar_item_center;

            // Each tab is a new RelativeLayout whose child 0 is the title and child 1 the
            // selection marker. onItemClick and selectKlineMin depend on that child order.
            layout_tabbar = (RelativeLayout) inflate(getContext(), layoutCenter, null);
            layout_tabbar.setClickable(true);
            // Copied to a final local so each click listener captures its own tab index.
            final int finalI = i;
            layout_tabbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(finalI);
                }
            });

            TextView tabbar_title = (TextView) layout_tabbar.getChildAt(0);
            tabbar_title.setTextSize(12);
            tabbar_title.setText(strArr[i]);

            //显示标签按钮字体图片
            if (tabbar_title.getText().equals("黄金眼")) {
                tabbar_title.setText("");
                tabbar_title.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ic_tab_gold), null);
            } else if (tabbar_title.getText().equals("缠论网格")) {
                tabbar_title.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_tab_hjtd), null, null, null);
            } else if (tabbar_title.getText().equals("黄金九转")) {
                tabbar_title.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_tab_hjjz), null, null, null);
            } else if (tabbar_title.getText().equals("均线海龟")) {
                tabbar_title.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_tab_bxhg), null, null, null);
            }
            tabbar_title.setCompoundDrawablePadding(2);
            addView(layout_tabbar);
        }
        //设置居中显示
        setGravity(Gravity.CENTER);
        //初始化选中第一个
        onItemClick(0);

        //更多弹窗
        mPopupWindow = new TabPopWindow(context, this);
        ((TabPopWindow) mPopupWindow).setText(popTagData);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure so getMeasuredWidth is known, then gives each tab width
        // divided by tab count. For example, 1000 px over 5 tabs gives 200 px each; integer
        // division drops any remainder.
        if (strArr != null && strArr.length != 0) {
            //获得宽度(布局确定后就能得到宽度了)
            int width = getMeasuredWidth();
            //获得单个条目的宽度
            int width2 = width / strArr.length;
            //设置布局参数
            LayoutParams params = new LayoutParams(width2, LayoutParams.MATCH_PARENT);

            //给自己的所有条目设置布局参数
            for (int i = 0; i < strArr.length; i++) {
                View childAt = getChildAt(i);
                params.width = width2;
                childAt.setLayoutParams(params);
            }
        }
    }


    /**
     * 执行事件的处理
     *
     * @param pos
     */
    private void onItemClick(int pos) {
        // Clicking the last tab only toggles the popup under it, 20 px higher. The selection,
        // currentPosition and the listener are left untouched.
        if (pos == (getChildCount() - 1)) {
            //选择"更多"
            ViewGroup childAt = (ViewGroup) getChildAt(getChildCount() - 1);
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                mPopupWindow.showAsDropDown(childAt, 0, -20);

            }
            return;
        } else {
            this.currentPosition = pos;
            for (int i = 0; i < getChildCount(); i++) { // 按children的count循环

                ViewGroup childAt = (ViewGroup) getChildAt(i);
                TextView tv = (TextView) childAt.getChildAt(0);
                View view = childAt.getChildAt(1);
                if (i == pos) { // 当前实例化的下标和选中下标相同的时候
                    tv.setTextColor(ThemeConfig.themeConfig.lineType.selected_text_color);
                    view.setVisibility(View.VISIBLE);
                } else {// 否则 返回原来颜色
                    tv.setTextColor(ThemeConfig.themeConfig.lineType.text_color);
                    view.setVisibility(View.GONE);
                    //更多如果没有被选中，则显示初始显示
                    childAt = (ViewGroup) getChildAt(getChildCount() - 1);
                    tv = (TextView) childAt.getChildAt(0);
                    tv.setText("更多");
                    Drawable drawableR = getContext().getResources().getDrawable(R.drawable.arrow_down_blue);
                    tv.setCompoundDrawablePadding(20);
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableR, null);
                }
            }
            // The listener gets the LineType for this tab's label only when pos differs from the
            // last report. Re-clicking the current tab therefore only repaints it.
            if (mOnItemClickListener != null && oldPosition != pos) {
                //与上次点击不一样，进行切换
                mOnItemClickListener.onItemClick(this, LineType.getByValue(strArr[pos]));
                oldPosition = pos;
            }
        }

    }

    public int getPosition() {
        return this.currentPosition;
    }

    public void setOnItemClickListener(
            OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(TabContainer mViewGroup, LineType lineType);
    }

    /**
     * Replaces the listener, then re-selects tab 0. The new listener is notified only if 0 was not
     * the last reported position.
     */
    public void selectedFirstPos(
            OnItemClickListener mOnPageChangeListener) {
        this.mOnItemClickListener = mOnPageChangeListener;
        onItemClick(0);
        return;
    }

    public void selectedPos(int position) {
        onItemClick(position);
    }

    /**
     * 弹窗选项选中回调
     *
     * @param lineType
     */
    @Override
    public void selectKlineMin(String lineType) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, LineType.getByValue(lineType));
            oldPosition = getChildCount() - 1;
        }
        // The last tab becomes current and shows the chosen label, selected colour, marker and
        // theme arrow. The loop below then dims every other tab and hides its marker.
        currentPosition = getChildCount() - 1;
        ViewGroup childAt = (ViewGroup) getChildAt(getChildCount() - 1);
        TextView tv = (TextView) childAt.getChildAt(0);
        View view = childAt.getChildAt(1);
        tv.setText(lineType);
        tv.setTextColor(ThemeConfig.themeConfig.lineType.selected_text_color);
        view.setVisibility(View.VISIBLE);

        Drawable drawableR = getContext().getResources().getDrawable(ThemeConfig.themeConfig.lineType.selected_arrow_drawable);
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableR, null);

        for (int i = 0; i < getChildCount() -1; i++) { // 按children的count循环
            childAt = (ViewGroup) getChildAt(i);
            tv = (TextView) childAt.getChildAt(0);
            view = childAt.getChildAt(1);
            tv.setTextColor(ThemeConfig.themeConfig.lineType.text_color);
            view.setVisibility(View.GONE);
        }
        // Closes the popup that the last tab opened once the choice is applied.
        mPopupWindow.dismiss();
    }
}
