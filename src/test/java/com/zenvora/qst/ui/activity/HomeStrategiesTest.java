package com.zenvora.qst.ui.activity;

import static com.zenvora.qst.ui.activity.Screens.row;
import static com.zenvora.qst.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.orhanobut.hawk.Hawk;
import com.zenvora.qst.R;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.model.StrategyBean;
import com.zenvora.qst.ui.adapter.InfoStreamAdapter;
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
        StubServer.stop();
    }

    /** The home tab's strategy list for that user: the header, the hand-run strategies 1 and 2, the footer. */
    private static RecyclerView home(String wechatCode) throws Exception {
        Host.login(wechatCode);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.rv_strategy);
        Host.idleUntil(() -> feed.getAdapter().getItemCount() == 4);
        return feed;
    }

    private static String authStatus(int strategyId) throws Exception {
        List<StrategyBean> answer = new ArrayList<>();
        RetrofitManager.INSTANCE.getModel().getStrategiesDetail(strategyId).subscribe(r -> answer.add(r.getInfo()), Throwable::printStackTrace);
        Host.idleUntil(() -> !answer.isEmpty());
        return answer.get(0).getAuth().getStatus();
    }

    /** The line that a ticker of the home tab shows. */
    private static String line(View home, int id) {
        return ((TextView) ((ViewGroup) home.findViewById(id)).getChildAt(0)).getText().toString();
    }

    @Test
    public void theFeedListsTheHandRunStrategiesAndATapSubscribesToOne() throws Exception {
        Host.server();
        RecyclerView feed = home("wx-code-10003");
        assertEquals("趋势先锋", text(row(feed, 1), R.id.tv_living_title));
        assertEquals("量化一号", text(row(feed, 2), R.id.tv_teacher_name));
        row(feed, 2).performClick();
        StrategyBean quant = (StrategyBean) ((InfoStreamAdapter) feed.getAdapter()).getData().get(1);
        Host.idleUntil(() -> "SUBSCRIBED".equals(quant.getSubscribeStatus()));
        assertEquals("ACCEPTED", authStatus(2));
    }

    @Test
    public void withoutABoundPhoneATapSubscribesToNothing() throws Exception {
        Host.server();
        RecyclerView feed = home("wx-code-10002");
        row(feed, 2).performClick();
        int[] turns = {0};
        Host.idleUntil(() -> ++turns[0] == 40); // a second for the server's answer
        assertEquals("NONE", authStatus(2));
        assertEquals("UNSUBSCRIBED", ((StrategyBean) ((InfoStreamAdapter) feed.getAdapter()).getData().get(1)).getSubscribeStatus());
    }

    @Test
    public void theCardsCountTheMessagesSinceTheStrategyWasLastOpened() throws Exception {
        long dayAgo = System.currentTimeMillis() - 86400000L;
        Host.server();
        Hawk.put("STRATEGY_MANUAL_QUANT_2", dayAgo); // one brief since
        Hawk.put("LIVE_MANUAL_1", dayAgo); // three live-room messages since
        RecyclerView feed = home("wx-code-10001");
        Host.idleUntil(() -> "3".equals(text(row(feed, 1), R.id.tv_num_living)) && "1".equals(text(row(feed, 2), R.id.tv_num_nuggets)));
        assertEquals(View.VISIBLE, row(feed, 2).findViewById(R.id.tv_num_nuggets).getVisibility());
    }

    @Test
    public void theTickersShowTheRecommendedNoticesAndTheHotNews() throws Exception {
        Host.server();
        RecyclerView feed = home("wx-code-10001");
        View home = row(feed, 0).getRootView();
        Host.idleUntil(() -> "端午节休市安排".equals(line(home, R.id.tv_news_banner)) && "统计局：5月粗钢产量同比增长6.6%".equals(line(home, R.id.tv_hot_fast_banner)));
    }
}
