/*
 * Robolectric tests of the strategy detail screens: a team strategy opened from the main feed, a
 * quant strategy opened by a link, and the follow and comment actions of a team strategy's signal
 * list. Each test starts the stub server through Host, logs user 10001 in with a code, opens the
 * main screen and then the detail, and waits on Host.idleUntil for asynchronous loads before it
 * asserts. The tab helper finds an attached fragment by class, and the list helper waits for a
 * list to hold an exact number of rows.
 */
package com.zenvora.qst.ui.activity;

import static com.zenvora.qst.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.garviria.qxtquote.QuoteHost;
import com.orhanobut.hawk.Hawk;
import com.zenvora.qst.R;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.ui.fragment.StrategyTabFragment;
import com.zenvora.qst.ui.fragment.TransactionFragment;
import com.zenvora.qst.ui.view.ProfitsChartView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StrategyDetailTest {
    /**
     * Runs after every test, passed or failed, so each test's Host.server call starts from a
     * stopped Host.
     */
    @After
    public void stop() {
        Host.stop();
    }

    /**
     * Returns the first attached fragment that is an instance of cls, subclasses included, and
     * fails the test with an AssertionError naming the class instead of returning null.
     */
    private static <T extends Fragment> T tab(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Waits until the fragment's rv list has an adapter with exactly count items, then returns the
     * list; a list that settles on another count keeps the wait going, so count must match what
     * the stub server sends.
     */
    private static RecyclerView list(Fragment fragment, int count) throws Exception {
        RecyclerView list = fragment.getView().findViewById(R.id.rv);
        // The adapter is checked for null first because it may be set only once data has loaded.
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    @Test
    public void aFeedTapOpensTheStrategysDetailWithItsTabs() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        // Screens.strategy opens strategy 1 from the main screen and hands back the started
        // activity as the class given.
        StrategyTeamDetailActivity detail = Screens.strategy(Host.main().get(), 1, StrategyTeamDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        // The title is loaded asynchronously, so the test waits for it before it reads the
        // subscriber count.
        Host.idleUntil(() -> "趋势先锋".equals(text(screen, R.id.tv_title)));
        assertEquals("已订阅1201人", text(screen, R.id.tv_open_account));
        ViewGroup subjects = detail.findViewById(R.id.tl_subject), positions = detail.findViewById(R.id.ctl_position);
        // Four subject tabs are expected, and the third, at index 2, is the dynamics tab.
        assertEquals(4, subjects.getChildCount());
        assertEquals("动态", ((TextView) subjects.getChildAt(2)).getText().toString());
        assertEquals(2, positions.getChildCount());
    }

    @Test
    public void aQuantStrategysLinkShowsItsDailyYieldsAndItsMenuSwitchesToTheLastYear() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        Host.main(); // no tap opens a quant strategy: a link does
        StrategyQuantificationDetailActivity detail = Screens.link("/strategies/QUANT/3", StrategyQuantificationDetailActivity.class);
        ProfitsChartView curve = detail.findViewById(R.id.pcv_chart);
        // The curve holds 16 daily points once loaded; the last one, at index 15, must be 4.2
        // within 0.001.
        Host.idleUntil(() -> curve.getData().size() == 16);
        assertEquals(4.2f, curve.getData().get(15).getY(), 0.001f);
        detail.findViewById(R.id.tv_select).performClick();
        // The period menu opens as a popup window, reached as the latest popup through
        // Robolectric's shadow of the application; tapping its one-year item must relabel
        // tv_select.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_one_year).performClick();
        assertEquals("近一年收益率", text(detail.getWindow().getDecorView(), R.id.tv_select));
    }

    @Test
    public void followingAnOpeningSignalOpensTheTradeTabWithItsDirectionAndPriceAndItsCommentsOpenTheMastersView() throws Exception {
        Host.server();
        // The quote library's instruments are synced before login; the signal row's contract name
        // is asserted below.
        QuoteHost.syncInstruments();
        Host.login("wx-code-10001");
        ActivityController<MainActivity> main = Host.main();
        // Waits until the trading account info of user 10001 is in Hawk under its user-prefixed
        // key, before the detail whose follow action leads to the trade tab is opened.
        Host.idleUntil(() -> Hawk.contains("10001DEAL_ACCOUNT_INFO"));
        StrategyTeamDetailActivity detail = Screens.strategy(main.get(), 1, StrategyTeamDetailActivity.class);
        // More than two fragments must be attached before StrategyTabFragment is looked up; tab
        // would throw if it were still missing.
        Host.idleUntil(() -> detail.getSupportFragmentManager().getFragments().size() > 2);
        RecyclerView signals = list(tab(detail, StrategyTabFragment.class), 2);
        View opening = Screens.row(signals, 0);
        assertEquals("铁矿石2109", text(opening, R.id.tv_subject_name));
        // Following the opening signal starts MainActivity with the position direction and price
        // as extras, here SHORT and 1190.0.
        opening.findViewById(R.id.cb_action_position).performClick();
        Intent follow = Screens.started();
        assertEquals(MainActivity.class.getName(), follow.getComponent().getClassName());
        assertEquals("SHORT", follow.getStringExtra("extra_position_direction"));
        assertEquals(1190.0, follow.getDoubleExtra("extra_price", 0), 0);
        // The comment area of the same row starts MasterStrategyActivity for info 7001.
        opening.findViewById(R.id.rl_strategy_comment).performClick();
        Intent comments = Screens.started();
        assertEquals(MasterStrategyActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(7001, comments.getIntExtra("infoId", -1));
        // Host.toMain delivers the follow intent to the running main screen, which must switch to
        // the trade tab with SHORT as its suggested direction.
        Host.toMain(main, follow);
        assertTrue(Host.shownTab(main.get()) instanceof TransactionFragment);
        assertEquals("SHORT", main.get().getSuggestDirection());
    }
}
