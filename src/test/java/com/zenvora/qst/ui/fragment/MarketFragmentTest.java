/*
 * Robolectric tests of the quote tab's pager on the main screen for user 10001: the first page
 * lists the favourites the server keeps with the pinned one first, and an exchange's page lists
 * its instruments by code. quoteTab starts the stub server, syncs the quote library's instruments,
 * logs in, opens the main screen, taps the quote footer and returns the vp pager of the tab shown.
 * insts reduces categories to their instrument codes so the lists can be compared in order. Host
 * is stopped after every test.
 */
package com.zenvora.qst.ui.fragment;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import com.garviria.qxtquote.QuoteHost;
import com.garviria.qxtquote.bean.Category;
import com.zenvora.qst.R;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.ui.activity.MainActivity;
import com.zenvora.qst.ui.adapter.PagerAdapter;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {
    @After
    public void reset() {
        Host.stop();
    }

    /** The quote tab of the main screen, over the stub server's instruments, for user 10001. */
    private static ViewPager quoteTab() throws Exception {
        Host.server();
        QuoteHost.syncInstruments();
        Host.login("wx-code-10001");
        MainActivity main = Host.main().get();
        main.findViewById(R.id.footer_quotation).performClick();
        return Host.shownTab(main).getView().findViewById(R.id.vp);
    }

    /**
     * Keeps the categories' order, so each comparison checks order as well as content.
     */
    private static List<String> insts(List<Category> categories) {
        List<String> insts = new ArrayList<>();
        for (Category category : categories) insts.add(category.getInst());
        return insts;
    }

    @Test
    public void theFirstTabListsTheUsersFavouritesFromTheServerPinnedFirst() throws Exception {
        ViewPager pages = quoteTab();
        // The adapter's getMFragments list holds the pages by index, and page 0 is the favourites
        // page.
        InstQuoteUserFragment favourites = (InstQuoteUserFragment) ((PagerAdapter) pages.getAdapter()).getMFragments().get(0);
        // Favourites load from the server, so the test waits for both before it checks their
        // order.
        Host.idleUntil(() -> favourites.getCategories().size() == 2);
        List<String> expected = new ArrayList<>();
        expected.add("rb2110");
        expected.add("IF2106");
        assertEquals(expected, insts(favourites.getCategories()));
    }

    @Test
    public void anExchangeTabListsThatExchangesInstrumentsByCode() throws Exception {
        ViewPager pages = quoteTab();
        ViewGroup tabs = ((View) pages.getParent()).findViewById(R.id.tab);
        tabs.getChildAt(2).performClick(); // 上期所
        // Idling the main looper lets the pager settle on the tapped page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pages.getCurrentItem());
        // The two codes sort by code: rb2110 comes before rb888 because the character 2 sorts
        // before 8.
        InstQuoteFragment shfe = (InstQuoteFragment) ((PagerAdapter) pages.getAdapter()).getMFragments().get(2);
        List<String> expected = new ArrayList<>();
        expected.add("rb2110");
        expected.add("rb888");
        assertEquals(expected, insts(shfe.getCategories()));
    }
}
