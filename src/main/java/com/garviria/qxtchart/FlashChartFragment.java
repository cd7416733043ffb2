/*
 * Shows a live chart of incoming quotes for one category. onCreateView finds the chart view,
 * onViewCreated attaches a fresh FlashChartAdapter and hands it the category, and onNewQuote feeds
 * it a rolling window of matching quotes. setCategory must run before any quote arrives, because
 * onNewQuote reads the category's inst without a null check.
 */
package com.garviria.qxtchart;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garviria.qxtchart.adapter.FlashChartAdapter;
import com.garviria.qxtchart.chart.FlashChartView;
import com.garviria.qxtquote.bean.Category;
import com.garviria.qxtquote.bean.Quote;

import java.util.ArrayList;

public class FlashChartFragment extends Fragment {

    /**
     * This field is static, so the value set by setCategory is shared by every instance of this
     * fragment.
     */
    private static String baseUrl = "http://192.168.225.164:30080";


    protected FlashChartView flash;
    protected FlashChartAdapter adapter;
    protected Category category;
    protected ArrayList<Quote> quotes = new ArrayList<>();

    protected int positive = Color.parseColor("#ff0013");
    protected int negative = Color.parseColor("#219D00");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flash_chart,container,false);
        flash = (FlashChartView) view.findViewById(R.id.chart_flash_view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new FlashChartAdapter();
        flash.setChartAdapter(adapter);
        adapter.setCategory(category);
    }

    /**
     * Quotes for other instruments, or quotes arriving before the adapter exists, are dropped. The
     * color follows the latest price against the previous settle price. Data is pushed only once
     * three quotes are held, and the list is capped at 70 by dropping the oldest; for example, the
     * 71st quote removes index 0.
     */
    public void onNewQuote(Quote quote){
        if (quote.getInst().equals(category.getInst())
            && adapter !=null){
            quotes.add(quote);
            adapter.setColor(quote.getLsPri() > quote.getPreSePri() ? positive : negative);
            if (quotes.size() <= 2) {
                return;
            } else if (quotes.size() > 70) {
                quotes.remove(0);
            }
            adapter.setData(quotes);
        }
    }

    /**
     * @param category      品种对象，主要关注品种的inst
     * @param baseUrl
     */
    public void setCategory(Category category , String baseUrl) {
        this.category = category;
        // Switching category discards the old window, so quotes of two instruments never mix.
        quotes.clear();
        if (adapter != null) {
            adapter.setCategory(category);
        }
        FlashChartFragment.baseUrl = baseUrl;
    }
}
