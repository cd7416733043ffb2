/*
 * Runs the chart fragment against the stub server with synced instruments and checks that each
 * chart shows what the quote data provider holds for its line type. The instrument store must be
 * filled before the category lookup, because that lookup reads the store. The fragment is attached
 * to an activity before setCategory, so its views exist by the time it is called. Every check goes
 * through shown, which idles the host until data arrives and draws once, so the assertions read
 * settled data.
 */
package com.garviria.qxtchart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.garviria.qxtchart.chart.ChartView;
import com.garviria.qxtchart.dataProvide.ChartQuoteDataProvider;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.model.LineType;
import com.garviria.qxtquote.QuoteHost;
import com.garviria.qxtquote.bean.Category;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.zenvora.qst.commen.CategorySQLiteHelper;
import com.zenvora.qst.util.ConfigCenter;

import java.util.List;

import com.zenvora.qst.host.Host;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MGChartFragmentTest {
    @After
    public void stop() {
        Host.stop();
    }

    /**
     * Collects each data set's label in order, so a test can compare which index lines a chart
     * shows, e.g. {"DIFF", "DEA"}.
     */
    private static String[] labels(List<? extends IBarLineScatterCandleBubbleDataSet<?>> sets) {
        String[] labels = new String[sets.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = sets.get(i).getLabel();
        return labels;
    }

    /** Waits for the chart's data, draws it once, and returns it. */
    private static CombinedData shown(ChartView<?> chart) throws Exception {
        // Requires at least one entry as well as non-null data, since a chart can hold empty data
        // before its bars load.
        Host.idleUntil(() -> chart.getData() != null && chart.getData().getEntryCount() > 0);
        // The bitmap is at least 1 by 1 because createBitmap rejects a zero width or height, which
        // a view that was never laid out has. Drawing runs the renderers once, so an error in them
        // fails the test.
        chart.draw(new Canvas(Bitmap.createBitmap(Math.max(chart.getWidth(), 1), Math.max(chart.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        return chart.getData();
    }

    @Test
    public void showsTheHostsMinuteBarsThenItsDayBarsAndAnotherIndexRedrawsTheSubChart() throws Exception {
        Host.server();
        QuoteHost.syncInstruments();
        // This lookup only finds the contract after syncInstruments has filled the store.
        Category category = CategorySQLiteHelper.INSTANCE.getCategoryWithInst("rb2110");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        MGChartFragment fragment = new MGChartFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null for setCategory
        // and for the lookups below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setCategory(activity, category, ConfigCenter.INSTANCE.getString("quote_http"), null);

        CombinedData minute = shown(fragment.getView().findViewById(R.id.chart_avg_view));
        // getInstance(category) returns the provider the fragment draws from, so its minute bars
        // must match the first line set in both count and last value.
        List<KlineQuote> minuteBars = ChartQuoteDataProvider.getInstance(category).getQuoteDataWithLastest(LineType.avg).getData();
        IBarLineScatterCandleBubbleDataSet<?> prices = minute.getLineData().getDataSetByIndex(0);
        assertEquals(minuteBars.size(), prices.getEntryCount());
        // A delta of 0 requires the last price point to equal the last bar's close exactly.
        assertEquals(minuteBars.get(minuteBars.size() - 1).getClPri(), prices.getEntryForIndex(prices.getEntryCount() - 1).getY(), 0);

        ((ViewGroup) fragment.getView().findViewById(R.id.tab)).getChildAt(1).performClick(); // 日K
        CombinedData day = shown(fragment.getView().findViewById(R.id.chart_module_kline_chart_view));
        List<KlineQuote> dayBars = ChartQuoteDataProvider.getInstance(category).getQuoteDataWithLastest(LineType.k1dbr).getData();
        IBarLineScatterCandleBubbleDataSet<?> candles = day.getCandleData().getDataSetByIndex(0);
        // assertSame checks that the last candle carries the provider's own KlineQuote object as
        // its data.
        assertSame(dayBars.get(dayBars.size() - 1), candles.getEntryForIndex(candles.getEntryCount() - 1).getData());

        ChartView<?> sub = fragment.getView().findViewById(R.id.chart_sub_kline_chart_view);
        // Before any sub-index is chosen, the sub chart shows only a bar set labelled VOL and no
        // line data.
        assertArrayEquals(new String[]{"VOL"}, labels(shown(sub).getBarData().getDataSets()));
        assertNull(sub.getData().getLineData());
        // The tab row is the container's first child, and its second child is the MACD tab.
        ViewGroup subTabs = (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.chart_sub_index_tab_container)).getChildAt(0);
        subTabs.getChildAt(1).performClick(); // MACD
        // Waits on line data specifically, because the sub chart already has bar data and the
        // check inside shown would pass at once.
        Host.idleUntil(() -> sub.getData().getLineData() != null);
        assertArrayEquals(new String[]{"DIFF", "DEA"}, labels(shown(sub).getLineData().getDataSets()));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.chart_kline_view_container).getVisibility());
    }
}
