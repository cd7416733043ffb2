/*
 * Shows a marker whose text lists three moving-average values in three colours. Callers store the
 * values through the setters before a refresh, and refreshContent formats each one to two
 * decimals. getMaText then colours the parts of the localized ma_data string at fixed offsets.
 */
package com.garviria.qxtchart.chart;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.garviria.qxtchart.R;
import com.garviria.qxtchart.config.ThemeConfig;

import java.text.DecimalFormat;

/**
 * 根据触摸事件的更新而重绘文本
 */

public class MAMarkerView extends MarkerView {

    private TextView markerTv;
    public static final int KLINEMATYPE = 1;
    public static final int WINDINDEXTYPE = 2;

    /**
     * Defaults to KLINEMATYPE; the text built in refreshContent does not read it.
     */
    private int type = KLINEMATYPE;

    /**
     * Gives at least one integer digit and exactly two decimals, so 0.5 becomes "0.50".
     */
    private DecimalFormat mFormat = new DecimalFormat("#0.00");

    private float ma5;

    private float ma10;

    private float ma15;

    public MAMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerTv = (TextView) findViewById(R.id.marker_tv);
        markerTv.setTextSize(10);
        markerTv.setBackgroundColor(ThemeConfig.themeConfig.markerView.background);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMa5Data(float ma5) {
        this.ma5 = ma5;
    }

    public void setMa10Data(float ma10) {
        this.ma10 = ma10;
    }

    public void setMa15Data(float ma15) {
        this.ma15 = ma15;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The touched entry is ignored; the text comes from the last stored averages, which are 0
        // until set.
        markerTv.setText(getMaText(mFormat.format(ma5),mFormat.format(ma10),mFormat.format(ma15)));
    }

    private SpannableStringBuilder getMaText(String ma5, String ma10, String ma15) {
        String maData = String.format(getContext().getString(R.string.ma_data), ma5, ma10, ma15);
        SpannableStringBuilder spanText = new SpannableStringBuilder(maData);
        // The offsets assume ma_data puts 4 characters before ma5, 1 between spans and 5 after
        // ma10. For example, with ma5 "12.34" and ma10 "11.20" the spans are 0–9, 10–20, and 21 to
        // the end. The characters at 9 and 20 keep the default colour.
        spanText.setSpan(new ForegroundColorSpan(ThemeConfig.themeConfig.kline.ma_yellow_color), 0, 4 + ma5.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(ThemeConfig.themeConfig.kline.ma_blue_color), 4 + ma5.length() + 1, 4 + ma5.length() + 1 + ma10.length() + 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(ThemeConfig.themeConfig.kline.ma_red_color), 4 + ma5.length() + 1 + ma10.length() + 6, maData.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spanText;
    }

}
