package com.zenvora.qst.ui.fragment;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import com.garviria.qxtquote.QuoteHost;
import com.garviria.qxtquote.bean.Category;
import com.zenvora.qst.R;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.commen.UserHolder;
import com.zenvora.qst.commen.UserKt;
import com.zenvora.qst.model.User;
import com.zenvora.qst.model.UserAttrs;
import com.zenvora.qst.ui.adapter.PagerAdapter;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {
    @After
    public void reset() {
        StubServer.stop();
        RxJavaPlugins.reset();
        UserHolder.INSTANCE.setInitialized(false);
        UserHolder.INSTANCE.setUser(null);
    }

    /** The quote tab as the main screen shows it, over the stub server's instruments, for user 10001. */
    private static ViewPager quoteTab() throws Exception {
        Host.server();
        QuoteHost.syncInstruments();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        UserKt.saveAsync(new User("10001", "token-10001", "张三", null, new UserAttrs(true)));
        RxJavaPlugins.reset();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MarketFragment()).commitNow();
        return activity.findViewById(R.id.vp);
    }

    private static List<String> insts(List<Category> categories) {
        List<String> insts = new ArrayList<>();
        for (Category category : categories) insts.add(category.getInst());
        return insts;
    }

    @Test
    public void theFirstTabListsTheUsersFavouritesFromTheServerPinnedFirst() throws Exception {
        ViewPager pages = quoteTab();
        InstQuoteUserFragment favourites = (InstQuoteUserFragment) ((PagerAdapter) pages.getAdapter()).getMFragments().get(0);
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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pages.getCurrentItem());
        InstQuoteFragment shfe = (InstQuoteFragment) ((PagerAdapter) pages.getAdapter()).getMFragments().get(2);
        List<String> expected = new ArrayList<>();
        expected.add("rb2110");
        expected.add("rb888");
        assertEquals(expected, insts(shfe.getCategories()));
    }
}
