/*
 * Robolectric tests of the tabs that a team strategy's detail shows user 10001: the dynamics feed,
 * the live room's lesson and chat, and the held position with the deal history. detail() starts
 * the stub server, logs in, opens the main screen, waits for the instruments in Hawk and for the
 * fl_container fragment, and then opens strategy 1. Each test clicks a subject tab or looks a tab
 * up, waits for its fragment and its list to reach a set row count, and asserts on rows through
 * Screens. Host is stopped after every test.
 */
package com.zenvora.qst.ui.activity;

import static com.zenvora.qst.ui.activity.Screens.row;
import static com.zenvora.qst.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import com.garviria.qxtquote.QuoteProvider;
import com.garviria.qxtquote.bean.Quote;
import com.orhanobut.hawk.Hawk;
import com.zenvora.qst.R;
import com.zenvora.qst.base.SchemeFilterActivity;
import com.zenvora.qst.commen.CategorySQLiteHelper;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.ui.fragment.CurrentPositionFragment;
import com.zenvora.qst.ui.fragment.DynamicTabFragment;
import com.zenvora.qst.ui.fragment.HistoryTransactionFragment;
import com.zenvora.qst.ui.fragment.LiveRoomTabFragment;
import com.zenvora.qst.util.FormatUtil;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The tabs of a strategy that user 10001 may see (strategy 1: dynamics, live room, positions, history). */
@RunWith(RobolectricTestRunner.class)
public class StrategyTabsTest {
    @After
    public void stop() {
        Host.stop();
    }

    private static FragmentActivity detail() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        MainActivity main = Host.main().get();
        Host.idleUntil(() -> Hawk.get("Ver") != null); // the instruments, which the positions' quotes need
        FragmentActivity detail = Screens.strategy(main, 1, StrategyTeamDetailActivity.class);
        // The fl_container fragment is awaited so that the tab lookups that follow run against a
        // detail that has content.
        Host.idleUntil(() -> detail.getSupportFragmentManager().findFragmentById(R.id.fl_container) != null);
        return detail;
    }

    private static View tab(FragmentActivity detail, Class<? extends Fragment> cls) throws Exception {
        // A one-element array lets the lambda passed to Host.idleUntil keep the fragment it finds,
        // since a lambda can only read effectively final locals.
        Fragment[] tab = new Fragment[1];
        Host.idleUntil(() -> {
            // The loop keeps the last matching fragment rather than the first, and the wait ends
            // once any one is attached; the view returned may still be null if that fragment has
            // not created one.
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) tab[0] = f;
            return tab[0] != null;
        });
        return tab[0].getView();
    }

    /** Taps the subject tab with that index and gives back the fragment it shows. */
    private static View subject(FragmentActivity detail, int index, Class<? extends Fragment> cls) throws Exception {
        ((ViewGroup) detail.findViewById(R.id.tl_subject)).getChildAt(index).performClick();
        return tab(detail, cls);
    }

    /**
     * Waits until the RecyclerView with that id under parent has an adapter reporting exactly
     * count items; an adapter that is still null keeps the wait going.
     */
    private static RecyclerView list(View parent, int id, int count) throws Exception {
        RecyclerView list = parent.findViewById(id);
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    @Test
    public void theDynamicsTabShowsBriefsImagesAndArticlesAndATapOpensTheArticleOrThePicture() throws Exception {
        View tab = subject(detail(), 2, DynamicTabFragment.class);
        // Three feed rows are expected: a brief at 0, an image at 1 and an article at 2, as the
        // checks below use them.
        RecyclerView feeds = list(tab, R.id.rv, 3);
        assertEquals("今日黑色系整体偏弱，注意控制仓位。", text(row(feeds, 0), R.id.tv_news_text));
        View article = row(feeds, 2);
        assertEquals("下半年钢材需求展望", text(article, R.id.tv_title));
        article.findViewById(R.id.rl_article).performClick();
        Intent page = Screens.started();
        assertEquals(SchemeFilterActivity.class.getName(), page.getComponent().getClassName());
        // The article opens through SchemeFilterActivity, with its page for article a1 as the
        // scheme_uri extra.
        assertEquals(Uri.parse("https://h5.example/static-page/article/index.html?id=a1"), page.getParcelableExtra("scheme_uri"));
        row(feeds, 1).findViewById(R.id.img).performClick();
        // The image tap starts GestureImageActivity; Screens.open builds it from the started
        // intent, and the first child of its vp_image pager is the ImageView whose drawable loads
        // asynchronously.
        ImageView picture = (ImageView) ((ViewGroup) Screens.open(GestureImageActivity.class, Screens.started()).findViewById(R.id.vp_image)).getChildAt(0);
        Host.idleUntil(() -> picture.getDrawable() != null);
    }

    @Test
    public void theLiveRoomShowsTheLiveLessonAndTheChatWhereABlankMessageIsRefusedAndATextOneIsSent() throws Exception {
        View room = subject(detail(), 1, LiveRoomTabFragment.class);
        RecyclerView chat = list(room, R.id.rv, 4); // the lesson header and three messages
        Host.idleUntil(() -> "早盘直播：黑色系机会".equals(text(row(chat, 0), R.id.tv_play_timestamp)));
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.gsy_video).getVisibility());
        assertEquals("按计划持有，止损1225。", text(row(chat, 1), R.id.tv_news_text));

        EditText input = room.findViewById(R.id.et_input);
        // A message of only spaces counts as blank and is refused with a toast.
        input.setText("   ");
        room.findViewById(R.id.tv_send).performClick();
        // Idling the main looper lets the toast posted by the click show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入文字！", ShadowToast.getTextOfLatestToast());
        input.setText("老师好");
        room.findViewById(R.id.tv_send).performClick();
        // A text send clears the input at once, but the chat only grows from four rows to five
        // once its poll picks the message up, so each pass of the wait moves the clock one second;
        // the new message then sits at row 1, just under the lesson header.
        assertEquals("", input.getText().toString());
        Host.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the chat's poll
            return chat.getAdapter().getItemCount() == 5;
        });
        assertEquals("老师好", text(row(chat, 1), R.id.tv_news_text));

        // The filter toggle leaves three of the five rows.
        room.findViewById(R.id.iv_look_choose).performClick();
        list(room, R.id.rv, 3); // the header and the two teachers' messages
    }

    @Test
    public void thePositionTabsShowTheHeldPositionAndTheLastDealsAndTheFullHistoryFiltersByPeriod() throws Exception {
        FragmentActivity detail = detail();
        // Both position tabs are looked up without a subject click, since tab only waits for them
        // to be attached.
        View held = tab(detail, CurrentPositionFragment.class), history = tab(detail, HistoryTransactionFragment.class);
        View position = row(list(held, R.id.rv_position_info, 1), 0);
        assertEquals("铁矿石2109", text(position, R.id.tv_contract_name));
        // The held position is expected on the short side.
        assertEquals("空", text(position, R.id.tv_pupil));
        List<Quote> quotes = new ArrayList<>();
        // Registers a listener with the quote library for the i2109 contract, so the test collects
        // the same quotes the position row prices against.
        QuoteProvider.getInstance().register(quotes, CategorySQLiteHelper.INSTANCE.getCategoryWithInst("i2109"), quotes::add);
        Host.idleUntil(() -> !quotes.isEmpty());
        // Idling the main looper lets the row apply the latest quote before its profit text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // For example a last price of 1200 gives (1200 - 1190) * 10 * 100 = 10000, shown as -10000
        // for the short with no plus sign, while a last price of 1180 gives +10000.
        double shortProfit = -((quotes.get(quotes.size() - 1).getLsPri() - 1190) * 10 * 100); // (last - average) * quantity * volMul, shown negated for a short
        assertEquals((shortProfit >= 0 ? "+" : "") + FormatUtil.INSTANCE.double2Str(shortProfit), text(row(list(held, R.id.rv_position_info, 1), 0), R.id.tv_profit_loss));
        // The history tab shows the three most recent deals before the full list is opened.
        list(history, R.id.rv_history_info, 3);
        history.findViewById(R.id.look_all).performClick();
        // look_all starts HistoryTransactionActivity, which Screens.open builds from the started
        // intent.
        HistoryTransactionActivity all = Screens.open(HistoryTransactionActivity.class, Screens.started());
        RecyclerView deals = list(all.getWindow().getDecorView(), R.id.rv, 2); // the last week
        ((ViewGroup) all.findViewById(R.id.ctl_subject)).getChildAt(3).performClick();
        // The fourth period tab widens the filter so the same list shows three deals; list is
        // called on deals itself, which findViewById returns because a view matches its own id.
        list(deals, R.id.rv, 3);
    }
}
