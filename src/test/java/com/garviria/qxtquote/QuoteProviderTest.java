/*
 * Registers the stored main contracts with the quote provider against the stub server. It checks
 * that each contract gets quotes on the main looper's thread and that none arrive after
 * unregistering. The instrument sync must run first, because getMainCategories reads the store it
 * fills.
 */
package com.garviria.qxtquote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garviria.qxtquote.bean.Category;
import com.garviria.qxtquote.bean.Quote;
import com.zenvora.qst.commen.CategorySQLiteHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.zenvora.qst.host.Host;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuoteProviderTest {
    @After
    public void stop() {
        Host.stop();
    }

    @Test
    public void theStoredMainContractsGetLiveQuotesOnTheMainThreadAndNoneAfterUnregistering() throws Exception {
        Host.server();
        QuoteHost.syncInstruments();
        List<Category> main = CategorySQLiteHelper.INSTANCE.getMainCategories();
        Set<String> mainCodes = new LinkedHashSet<>();
        for (Category c : main) mainCodes.add(c.getInst());
        // Set equality ignores order, so this checks which five contracts are main, not their
        // order.
        assertEquals(new LinkedHashSet<>(Arrays.asList("rb2110", "i2109", "SR109", "IF2106", "sc2107")), mainCodes);
        assertEquals("螺纹钢主连", CategorySQLiteHelper.INSTANCE.getCategoryWithInst("rb888").getInstNm());
        // An unknown code yields a category with no name rather than null.
        assertNull(CategorySQLiteHelper.INSTANCE.getCategoryWithInst("xx0000").getInstNm());

        List<Quote> got = new ArrayList<>();
        Object owner = new Object();
        // The owner object keys the registration; unregister is called with the same owner and
        // list.
        QuoteProvider.getInstance().register(owner, main, quote -> {
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            got.add(quote);
        });
        // Waits for at least as many quotes as contracts; the set comparison below then shows that
        // every contract was quoted.
        Host.idleUntil(() -> got.size() >= main.size());
        Set<String> quoted = new LinkedHashSet<>();
        for (Quote q : got) quoted.add(q.getInst());
        assertEquals(mainCodes, quoted);
        assertTrue(got.get(0).getLsPri() > 0);
        // The first quote carries five bid levels.
        assertEquals(5, got.get(0).getBP().size());

        got.clear();
        // One poll interval on the main looper sends the next poll before unregistering, so its
        // answer is in flight when unregister runs.
        shadowOf(Looper.getMainLooper()).idleFor(QuoteProvider.POLL_MILLIS, TimeUnit.MILLISECONDS); // the next poll goes out
        QuoteProvider.getInstance().unregister(owner, main);
        // Gives that answer time to arrive. The three intervals that follow would run any pending
        // delivery or later poll, and none may reach the callback.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(3 * QuoteProvider.POLL_MILLIS, TimeUnit.MILLISECONDS);
        assertTrue(got.isEmpty());
    }
}
