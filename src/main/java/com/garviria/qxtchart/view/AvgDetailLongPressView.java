/*
 * Shows the detail row for a long-pressed chart point. The constructor inflates
 * item_avgdetail_longpress into this layout and keeps its six text views, and setdata fills them
 * from the KlineQuote carried by the chart Entry. Prices and changes use the category's decimal
 * count, and the two quantity fields are scaled by unitTool. The four price-related fields are
 * coloured by comparing the close with the previous close, using theme colours read when setdata
 * runs.
 */
package com.garviria.qxtchart.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.garviria.qxtchart.R;
import com.garviria.qxtchart.config.ThemeConfig;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.util.FormatUtil;
import com.garviria.qxtquote.bean.Category;

import java.text.DecimalFormat;

/**
 * 长按时显示的详情数据，其样式为“收|均|量|额|涨跌额 涨跌幅”
 */
public class AvgDetailLongPressView extends LinearLayout {

    TextView closePx;
    TextView avgPx;
    TextView volume;
    TextView value;
    TextView updown;
    TextView updown_range;


    public AvgDetailLongPressView(Context context) {
        this(context, null);
    }

    public AvgDetailLongPressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvgDetailLongPressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // attachToRoot is true, so the returned view is this layout and the lookups search its
        // inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.item_avgdetail_longpress, this, true);
        closePx = view.findViewById(R.id.closePx);
        avgPx = view.findViewById(R.id.avgPx);
        volume = view.findViewById(R.id.volume);
        value = view.findViewById(R.id.value);
        updown = view.findViewById(R.id.updown);
        updown_range = view.findViewById(R.id.updown_range);

        setBackgroundColor(ThemeConfig.themeConfig.common.background);
    }

    /**
     * entry.getData() must be a KlineQuote or the cast throws, and category must be non-null
     * because its decimal count drives every price field.
     */
    public void setdata(Category category, Entry entry, float preClose ) {
        KlineQuote data = (KlineQuote) entry.getData();
        float clPri = data.getClPri();
        float curVol = data.getCurVol();
        float avPri = data.getAvPri();

        float opInt = data.getOpInt();

        closePx.setText( FormatUtil.format(clPri ,category.getDecimalNum()));
        avgPx.setText(FormatUtil.format(avPri ,category.getDecimalNum()));
        // The view held in value shows the opInt figure, scaled the same way as the volume.
        value.setText(unitTool(opInt));
        volume.setText(unitTool(curVol));
        updown.setText(FormatUtil.format(clPri - preClose ,category.getDecimalNum()));
        // getPercent is treated as a fraction, so 0.0123 becomes 1.23 before formatting and then
        // gets a % suffix.
        updown_range.setText(FormatUtil.format(data.getPercent() * 100,category.getDecimalNum())+"%");

        // A close below the previous close uses down_color, above it up_color, and equal eq_color;
        // for example, preClose 10 with close 9.5 gives down_color. Volume and value keep whatever
        // colour they already have.
        if (preClose > clPri) {
            closePx.setTextColor(ThemeConfig.themeConfig.common.down_color);
            avgPx.setTextColor(ThemeConfig.themeConfig.common.down_color);
            updown.setTextColor(ThemeConfig.themeConfig.common.down_color);
            updown_range.setTextColor(ThemeConfig.themeConfig.common.down_color);
        } else if (preClose < clPri) {
            closePx.setTextColor(ThemeConfig.themeConfig.common.up_color);
            avgPx.setTextColor(ThemeConfig.themeConfig.common.up_color);
            updown.setTextColor(ThemeConfig.themeConfig.common.up_color);
            updown_range.setTextColor(ThemeConfig.themeConfig.common.up_color);
        } else {
            closePx.setTextColor(ThemeConfig.themeConfig.common.eq_color);
            avgPx.setTextColor(ThemeConfig.themeConfig.common.eq_color);
            updown.setTextColor(ThemeConfig.themeConfig.common.eq_color);
            updown_range.setTextColor(ThemeConfig.themeConfig.common.eq_color);
        }
    }

    /**
     * If the unit string is neither of the two listed, the number prints whole with no suffix.
     * Otherwise it is divided by 10^4 or 10^8 and shown with two decimals plus the unit, so 123456
     * with the 10^4 unit becomes 12.35 followed by that unit.
     */
    public String unitTool(float voa) {
        String mul = FormatUtil.getVolUnit(voa);
        int unit = (int) Math.pow(10,
                "万".equals(mul) ? 4 : "亿".equals(mul) ?
                        8 : 0);
        float result = voa / unit;
        DecimalFormat mFormat;
        if(unit == 1){
            mFormat = new DecimalFormat("#0");
        }else {
            mFormat = new DecimalFormat("#0.00" + mul);
        }
        return mFormat.format(result);
    }

}
