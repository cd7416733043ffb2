/*
 * Checks the home tab's strategy feed, its tickers and its header icons, driving the app through
 * Host against the stub server. home logs in, opens the main screen and waits for the feed's four
 * rows, keeping the activity in the main field for the test that switches tabs. authStatus asks
 * the server directly through the app's Retrofit model, to see what a subscription changed there.
 * Data rows sit at feed positions 1 and 2 but at adapter data indices 0 and 1, because row 0 is
 * the header.
 */
package com.zenvora.qst.ui.activity;

import static com.zenvora.qst.ui.activity.Screens.row;
import static com.zenvora.qst.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import com.orhanobut.hawk.Hawk;
import com.zenvora.qst.R;
import com.zenvora.qst.base.SchemeFilterActivity;
import com.zenvora.qst.base.WebActivity;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.model.StrategyBean;
import com.zenvora.qst.ui.adapter.InfoStreamAdapter;
import com.zenvora.qst.ui.fragment.MasterCommunityFragment;
import com.zenvora.qst.ui.fragment.MineFragment;
import com.zenvora.qst.util.RetrofitManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/** The strategy feed, its counters and the tickers of the home tab (the main screen's first tab). */
@RunWith(RobolectricTestRunner.class)
public class HomeStrategiesTest {
    @After
    public void stop() {
        Host.stop();
    }

    /**
     * Set by home and read only by the icons test, which needs the activity to tap the footer and
     * the avatar.
     */
    private MainActivity main;

    /** The home tab's strategy list for that user: the header, the hand-run strategies 1 and 2, the footer. */
    private RecyclerView home(String wechatCode) throws Exception {
        Host.login(wechatCode);
        main = Host.main().get();
        RecyclerView feed = main.findViewById(R.id.rv_strategy);
        Host.idleUntil(() -> feed.getAdapter().getItemCount() == 4);
        Host.settle(); // the list, which the tab's start loads twice, comes in again
        return feed;
    }

    /**
     * Subscribes to the model's detail call and collects the info into a list the lambda can fill,
     * and the wait ends once the list has an entry. An error is only printed and adds nothing to
     * the list.
     */
    private static String authStatus(int strategyId) throws Exception {
        List<StrategyBean> answer = new ArrayList<>();
        RetrofitManager.INSTANCE.getModel().getStrategiesDetail(strategyId).subscribe(r -> answer.add(r.getInfo()), Throwable::printStackTrace);
        Host.idleUntil(() -> !answer.isEmpty());
        return answer.get(0).getAuth().getStatus();
    }

    /** The feed list of a screen, once it holds that many rows. */
    private static RecyclerView list(Activity screen, int count) throws Exception {
        RecyclerView list = screen.findViewById(R.id.rv);
        Host.idleUntil(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The line that a ticker of the home tab shows. */
    private static String line(View home, int id) {
        // A ticker is a view group whose first child is the line currently shown; no other line is
        // read.
        return ((TextView) ((ViewGroup) home.findViewById(id)).getChildAt(0)).getText().toString();
    }

    /** Agrees to the strategy agreement that a tap on an unsubscribed strategy shows, first without ticking its box. */
    private static void agree() {
        // The last assert expects Host.dialog to return null once the second OK has closed the
        // dialog.
        View dialog = Host.dialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("请先阅读并勾选同意协议", Host.toast());
        ((CheckBox) dialog.findViewById(R.id.cb_agreement)).setChecked(true);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertNull(Host.dialog());
    }

    @Test
    public void theFeedListsTheHandRunStrategiesATapOpensOneAndAnUnsubscribedOneAsksForTheAgreementFirst() throws Exception {
        Host.server();
        RecyclerView feed = home("wx-code-10003");
        assertEquals("趋势先锋", text(row(feed, 1), R.id.tv_living_title));
        assertEquals("量化一号", text(row(feed, 2), R.id.tv_teacher_name));
        row(feed, 1).performClick();
        // Row 1 opens its detail at once, with no agreement dialog in between.
        assertEquals(StrategyTeamDetailActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        row(feed, 2).performClick();
        agree();
        // Feed row 2 is adapter data index 1. The bean is held so that the wait can watch its
        // status change after the server answers.
        StrategyBean quant = (StrategyBean) ((InfoStreamAdapter) feed.getAdapter()).getData().get(1);
        Host.idleUntil(() -> "SUBSCRIBED".equals(quant.getSubscribeStatus()));
        // The subscription is recorded on the server too, so strategy 2's auth status now reads
        // ACCEPTED.
        assertEquals("ACCEPTED", authStatus(2));
        row(feed, 2).performClick();
        Intent detail = Host.nextStarted();
        // Once subscribed, the same row opens the quantitative detail screen instead of the
        // agreement.
        assertEquals(StrategyTeamQuantificationDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void withoutABoundPhoneATapSubscribesToNothing() throws Exception {
        Host.server();
        RecyclerView feed = home("wx-code-10002");
        row(feed, 2).performClick();
        agree();
        int[] turns = {0};
        // The condition counts its own checks and turns true only on the fortieth. idleUntil
        // therefore runs a fixed number of turns rather than waiting for a state, so the asserts
        // below can show that nothing changed.
        Host.idleUntil(() -> ++turns[0] == 40); // a second for the server's answer
        assertEquals("NONE", authStatus(2));
        // Data index 1 is strategy 2, still UNSUBSCRIBED in the app as well as NONE on the server.
        assertEquals("UNSUBSCRIBED", ((StrategyBean) ((InfoStreamAdapter) feed.getAdapter()).getData().get(1)).getSubscribeStatus());
    }

    @Test
    public void theCardsCountTheMessagesSinceTheStrategyWasLastOpened() throws Exception {
        // 86400000 ms is 24 hours, so both last-opened times lie one day back.
        long dayAgo = System.currentTimeMillis() - 86400000L;
        Host.server();
        // The keys are stored before home opens the tab, so they are already in place when the
        // feed loads.
        Hawk.put("STRATEGY_MANUAL_QUANT_2", dayAgo); // one brief since
        Hawk.put("LIVE_MANUAL_1", dayAgo); // three live-room messages since
        RecyclerView feed = home("wx-code-10001");
        // Row 1's card counts live-room messages in tv_num_living, and row 2's card counts briefs
        // in tv_num_nuggets.
        Host.idleUntil(() -> "3".equals(text(row(feed, 1), R.id.tv_num_living)) && "1".equals(text(row(feed, 2), R.id.tv_num_nuggets)));
        assertEquals(View.VISIBLE, row(feed, 2).findViewById(R.id.tv_num_nuggets).getVisibility());
    }

    @Test
    public void theTickersShowTheRecommendedNoticesAndTheHotNewsAndATapOpensThem() throws Exception {
        Host.server();
        RecyclerView feed = home("wx-code-10001");
        // The tickers sit outside the feed, so they are found from the root view of the header
        // row.
        View home = row(feed, 0).getRootView();
        Host.idleUntil(() -> "端午节休市安排".equals(line(home, R.id.tv_news_banner)) && "国家统计局：5月全国粗钢产量9945万吨，同比增长6.6%。".equals(line(home, R.id.tv_hot_fast_banner)));
        ((ViewGroup) home.findViewById(R.id.tv_news_banner)).getChildAt(0).performClick();
        // The notice ticker's line starts the scheme filter with the notice's address.
        Intent notice = Host.nextStarted();
        assertEquals(SchemeFilterActivity.class.getName(), notice.getComponent().getClassName());
        // Only the path end is checked, because the host part comes from the stub server's
        // address.
        assertTrue(notice.getParcelableExtra("scheme_uri").toString().endsWith("/h5/notice-1"));
        ((ViewGroup) home.findViewById(R.id.tv_hot_fast_banner)).getChildAt(0).performClick();
        // The hot-news ticker opens a screen listing two news items.
        RecyclerView news = list(Screens.open(HotFastActivity.class, Host.nextStarted()), 2);
        assertEquals("统计局：5月粗钢产量同比增长6.6%", text(row(news, 0), R.id.tv_title_view_point));
        assertEquals("美国上周EIA原油库存减少510万桶，降幅超预期。", text(row(news, 1), R.id.tv_content_view_point));
        row(news, 0).performClick(); // its article, in the web screen under its title
        Intent link = Host.nextStarted();
        // The scheme filter is created from the captured intent so that it starts the web screen,
        // whose extras are then checked.
        Robolectric.buildActivity(SchemeFilterActivity.class, link).create();
        Intent page = Host.nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://articles.example/static-page/article/index.html?id=h1", page.getStringExtra("url"));
        assertEquals("详情", page.getStringExtra("__title"));
    }

    @Test
    public void theIconsTheMasterPlaceAndTheAvatarOpenWhatTheyName() throws Exception {
        Host.server();
        RecyclerView feed = home("wx-code-10001");
        View head = row(feed, 0);
        // pages is the banner's first child, the group holding its page views.
        ViewGroup pages = (ViewGroup) ((ViewGroup) head.findViewById(R.id.banner)).getChildAt(0);
        // Waits for three things: the icons' click handlers, row 0 still being the same head view,
        // and the banner having pages. The head check makes the taps below reach the live header
        // rather than a replaced one.
        Host.idleUntil(() -> head.findViewById(R.id.rl_about_us).hasOnClickListeners() && row(feed, 0) == head && pages.getChildCount() > 0);
        head.findViewById(R.id.rl_custom_service).performClick();
        // The customer-service icon starts a tel: intent rather than a screen.
        assertEquals("tel:400-820-0000", Host.nextStarted().getDataString());
        head.findViewById(R.id.rl_newcomer).performClick();
        RecyclerView guide = list(Screens.open(InvestRequiredActivity.class, Host.nextStarted()), 2);
        assertEquals("期货交易入门：保证金与杠杆", text(row(guide, 1), R.id.tv_title_getting_started));
        row(guide, 1).performClick();
        Intent article = Host.nextStarted();
        assertEquals(GettingStartedDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("g1", article.getStringExtra("articleId"));
        // The article tap also reports an event. The stub server's events must hold the item event
        // and the article's id with position 1, the row that was tapped.
        Host.idleUntil(() -> StubServer.events().contains("\"event\":\"tzbx-item\",\"et\":\"e\"") && StubServer.events().contains("{\"article_id\":\"g1\",\"position\":1}"));
        head.findViewById(R.id.rl_vip).performClick();
        Intent vip = Host.nextStarted();
        assertEquals(WebActivity.class.getName(), vip.getComponent().getClassName());
        head.findViewById(R.id.rl_about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        assertEquals("王老师", text(pages.getChildAt(0), R.id.tv_master_name));
        assertEquals("下半年钢材需求展望", text(pages.getChildAt(0), R.id.tv_strategy_title)); // an HTML post shows its title
        // The first banner page's tap opens the post detail with id a1.
        pages.getChildAt(0).performClick();
        Intent post = Host.nextStarted();
        assertEquals(MasterInfoDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("a1", post.getStringExtra("id"));
        head.findViewById(R.id.tv_more_master_place).performClick();
        // The more link switches main's shown tab without starting a new screen.
        assertTrue(Host.shownTab(main) instanceof MasterCommunityFragment);
        main.findViewById(R.id.footer_strategy).performClick();
        // The avatar is tapped from the strategy tab and switches main to the mine tab.
        main.findViewById(R.id.iv_head).performClick();
        assertTrue(Host.shownTab(main) instanceof MineFragment);
    }
}
