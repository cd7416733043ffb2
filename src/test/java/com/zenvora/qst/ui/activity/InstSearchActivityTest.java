/*
 * Tests the instrument search screen opened from the market tab. Typing filters the synced
 * instruments, and picking one starts the order screen for it and records it in a history, which
 * the header labels and a later visit lists again. The static main field lets open reuse one main
 * screen across visits within a test, and the After hook clears it along with the host so each
 * test opens its own. tap finds a row by its shown text, and orderedInst reads back the instrument
 * that the order intent carries.
 */
package com.zenvora.qst.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.garviria.qxtquote.QuoteHost;
import com.garviria.qxtquote.bean.Category;
import com.zenvora.qst.R;
import com.zenvora.qst.host.Host;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching an instrument (M3): the search page over the synced instruments, its history and hot futures. */
@RunWith(RobolectricTestRunner.class)
public class InstSearchActivityTest {
    @After
    public void reset() {
        // main is static, so without this reset the next test would reuse a screen from a stopped
        // host.
        main = null;
        Host.stop();
    }

    private static MainActivity main;

    /** Opens the search page by the market tab's search icon (the main screen opened the first time). */
    private static InstSearchActivity open() throws Exception {
        if (main == null) {
            main = Host.main().get();
            main.findViewById(R.id.footer_quotation).performClick();
            Host.shownTab(main);
        }
        main.findViewById(R.id.iv_search).performClick();
        Intent intent = Host.nextStarted();
        assertEquals(InstSearchActivity.class.getName(), intent.getComponent().getClassName());
        // Each call builds a new search screen from the tap's intent, so any history it shows must
        // come from what earlier screens stored.
        return Robolectric.buildActivity(InstSearchActivity.class, intent).setup().get();
    }

    private static void type(InstSearchActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.sb_et)).setText(text);
    }

    /** Taps the list's row that shows that text. */
    private static void tap(RecyclerView list, String text) {
        Host.shown(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The text must be followed by a newline in the row, so a row whose line only begins
            // with that text does not count as a match.
            if (Host.shown(list.getChildAt(i)).contains(text + "\n")) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test when no row among those laid out shows the text.
        throw new AssertionError("no row " + text);
    }

    private static String orderedInst() throws Exception {
        Intent order = Host.nextStarted();
        assertEquals(MarketOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order intent carries a Category, and its inst is the instrument code the assertions
        // compare.
        return ((Category) order.getSerializableExtra("category")).getInst();
    }

    @Test
    public void aSearchFindsInstrumentsByNameAndOpensThePickedOneWhichTheNextVisitLists() throws Exception {
        Host.server();
        QuoteHost.syncInstruments();
        InstSearchActivity activity = open();
        RecyclerView hot = activity.findViewById(R.id.rv_futures);
        // The hot list shows three futures, one name per line.
        Host.idleUntil(() -> Host.shown(hot).equals("螺纹钢2110\n铁矿石2109\n沪深300指数2106\n"));

        type(activity, "螺纹");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Typing the query gives two results, each shown as a name line then a code line. Header
        // and list text are joined so both are checked in one assert.
        assertEquals("搜索结果\n螺纹钢2110\nrb2110\n螺纹钢主连\nrb888\n", Host.shown(activity.findViewById(R.id.tv_header)) + Host.shown(list));
        tap(list, "rb888");
        assertEquals("rb888", orderedInst());
        // After the pick, the list turns into the history, holding that one instrument.
        assertEquals("最近搜索\n螺纹钢主连\nrb888\n", Host.shown(activity.findViewById(R.id.tv_header)) + Host.shown(list));

        // A tap on a hot future also starts the order screen, here for i2109.
        tap(hot, "铁矿石2109");
        assertEquals("i2109", orderedInst());

        InstSearchActivity next = open();
        // The new screen lists only rb888, so the pick from the hot list did not join the history.
        assertEquals("螺纹钢主连\nrb888\n", Host.shown(next.findViewById(R.id.recyclerView)));
    }

    @Test
    public void blanksShowTheHistoryNonsenseShowsNoResultAndDeletingTheHistoryLasts() throws Exception {
        Host.server();
        QuoteHost.syncInstruments();
        InstSearchActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        type(activity, "IF");
        tap(list, "IF2106");
        Host.nextStarted();

        // Spaces alone count as blank and bring back the history header, with the IF2106 pick
        // listed.
        type(activity, "   ");
        assertEquals("最近搜索", ((TextView) activity.findViewById(R.id.tv_header)).getText().toString());
        assertEquals("沪深300指数2106\nIF2106\n", Host.shown(list));

        // An unmatched query shows the no-result label and leaves the list empty.
        type(activity, "xyz");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_search_result).getVisibility());
        assertEquals("", Host.shown(list));

        type(activity, "");
        // The delete icon empties the history, and a fresh open of the search screen shows the
        // deletion was kept.
        activity.findViewById(R.id.iv_delete).performClick();
        assertEquals("", Host.shown(list));
        assertEquals("", Host.shown(open().findViewById(R.id.recyclerView)));
    }
}
