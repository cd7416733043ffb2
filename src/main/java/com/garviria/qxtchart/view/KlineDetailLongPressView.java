/*
 * Long-press detail panel for a K-line chart. It inflates a layout of six text fields, themes them
 * from ThemeConfig, and on each setData call fills them from the KlineQuote carried by a chart
 * Entry. Prices use the category's decimal count and are coloured against the previous close. The
 * two quantity fields go through unitTool for 万/亿 scaling and keep the grid text colour.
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
import java.util.ArrayList;
import java.util.List;

public class KlineDetailLongPressView extends LinearLayout {
    TextView tv_openPx;
    TextView tv_closePx;
    TextView tv_highPx;
    TextView tv_lowPx;
    TextView tv_value;
    TextView tv_volume;
    /**
     * Colours by position: 0 for above, 1 for below, 2 for equal to the previous close. setColor
     * reads them by these indexes, so the add order in the constructor must match.
     */
    List<Integer> colors = new ArrayList<>();

    public KlineDetailLongPressView(Context context) {
        this(context, null);
    }

    public KlineDetailLongPressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KlineDetailLongPressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true the call returns this view itself, so the lookups below search
        // the freshly inflated children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_klinedetail_longpress, this, true);
        tv_openPx = (TextView) rootView.findViewById(R.id.openPx);
        tv_closePx = (TextView) rootView.findViewById(R.id.closePx);
        tv_highPx = (TextView) rootView.findViewById(R.id.highPx);
        tv_lowPx = (TextView) rootView.findViewById(R.id.lowPx);
        tv_value = (TextView) rootView.findViewById(R.id.value);
        tv_volume = (TextView) rootView.findViewById(R.id.volume);
        colors.add(ThemeConfig.themeConfig.common.up_color);
        colors.add(ThemeConfig.themeConfig.common.down_color);
        colors.add(ThemeConfig.themeConfig.common.eq_color);
        setBackgroundColor(ThemeConfig.themeConfig.common.background);
        tv_value.setTextColor(ThemeConfig.themeConfig.common.gridtext_color);
        tv_volume.setTextColor(ThemeConfig.themeConfig.common.gridtext_color);
    }

    /**
     * Precondition: entry.getData() must hold a KlineQuote. Any other type fails the cast with a
     * ClassCastException.
     */
    public void setData(Category category, Entry entry) {
        Object obj = entry.getData();
        KlineQuote klineQuote = (KlineQuote) obj;
        float preClPri = klineQuote.getPreClPri();
        float clPri = klineQuote.getClPri();
        float opPri = klineQuote.getOpPri();
        float hiPri = klineQuote.getHiPri();
        float loPri = klineQuote.getLoPri();
        float opInt = klineQuote.getOpInt();
        float curVol = klineQuote.getCurVol();
        tv_openPx.setText(FormatUtil.format(opPri, category.getDecimalNum()));
        tv_closePx.setText(FormatUtil.format(clPri, category.getDecimalNum()));
        tv_highPx.setText(FormatUtil.format(hiPri, category.getDecimalNum()));
        tv_lowPx.setText(FormatUtil.format(loPri, category.getDecimalNum()));
        // The quantities are scaled rather than decimal-formatted and are never coloured, so they
        // keep the grid colour set in the constructor.
        tv_value.setText(unitTool(opInt, ""));
        tv_volume.setText(unitTool(curVol, ""));
        // Every price, close included, is compared with the previous close, not with the open. For
        // example, an open of 10.5 after a previous close of 10.0 shows in the up colour.
        setColor(clPri, preClPri, tv_closePx);
        setColor(opPri, preClPri, tv_openPx);
        setColor(hiPri, preClPri, tv_highPx);
        setColor(loPri, preClPri, tv_lowPx);
    }

    /**
     * The strict comparisons send an exact match to the equal colour. NaN fails both tests and
     * lands there too.
     */
    public void setColor(float price, float preClosePri, TextView textView) {
        if (price > preClosePri) {
            textView.setTextColor(colors.get(0));
        } else if (price < preClosePri) {
            textView.setTextColor(colors.get(1));
        } else {
            textView.setTextColor(colors.get(2));
        }
    }

    /**
     * 按单位“万”、“亿”格式化量
     */
    public String unitTool(float number, String unit) {
        // Scales by the unit that FormatUtil.getVolUnit picks: 万 divides by 10^4 and 亿 by 10^8,
        // each shown with two decimals plus the unit. Any other result keeps the raw value rounded
        // to an integer and drops the unit. With 万, 123456 gives 12.35万; with no unit, 987.6 gives
        // 988.
        String amountUnit = FormatUtil.getVolUnit(number);
        int i = 0;
        if ("万".equals(amountUnit)) {
            i = 4;
        } else if ("亿".equals(amountUnit)) {
            i = 8;
        }
        int origin = (int) Math.pow(10, i);
        DecimalFormat df;
        if (origin == 1) {
            df = new DecimalFormat("#0" + unit);
        } else {
            df = new DecimalFormat("#0.00" + amountUnit + unit);
        }
        float newNumber = number / origin;
        return df.format(newNumber);
    }

}
