package com.zenvora.qst.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garviria.qxtchart.dataProvide.ChartQuoteDataProvider;
import com.garviria.qxtchart.util.FixedSizeCache;
import com.garviria.qxtquote.QuoteProvider;
import com.orhanobut.hawk.Hawk;
import com.zenvora.qst.R;
import com.zenvora.qst.commen.ActivityManager;
import com.zenvora.qst.commen.UserHolder;
import com.zenvora.qst.commen.UserKt;
import com.zenvora.qst.model.User;
import com.zenvora.qst.ui.activity.InstSearchActivity;
import com.zenvora.qst.ui.activity.MainActivity;
import com.zenvora.qst.ui.service.FutureService;
import com.zenvora.qst.util.RetrofitManager;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import kotlin.Lazy;
import okhttp3.OkHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** The test host: the stub server at the app's own server setting, and a main looper that runs while answers come in. */
public final class Host {
    /**
     * Starts the stub server, with its data fresh, at the address that the app's setting names. Each
     * test is a new app process, so what the last one kept in static fields is dropped: the user and
     * the activities kept in memory, the quote provider's listeners, the charts' data cache (the last
     * server's bars), the favourites kept, the event bus's subscribers and ARouter's start.
     */
    public static void server() throws Exception {
        StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
        UserHolder.INSTANCE.setInitialized(false);
        UserHolder.INSTANCE.setUser(null);
        Field activities = ActivityManager.class.getDeclaredField("activities");
        activities.setAccessible(true);
        ((List<?>) activities.get(null)).clear();
        for (String registrations : new String[] {"instruments", "listeners"}) {
            Field field = QuoteProvider.class.getDeclaredField(registrations);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(QuoteProvider.getInstance())).clear();
        }
        Field charts = ChartQuoteDataProvider.class.getDeclaredField("dataProviderCache");
        charts.setAccessible(true);
        charts.set(null, new FixedSizeCache<>(2)); // as the provider makes it
        FutureService.INSTANCE.getFavorStocks().clear(); // loaded from this install's store, which is new
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        restartRouter();
    }

    /**
     * Ends the test's process: the server stops, the answers on their way (failing now) come in
     * while this test's app still runs, not in the next test's start, and the user kept in memory
     * is forgotten.
     */
    public static void stop() {
        StubServer.stop();
        drain();
        UserHolder.INSTANCE.setInitialized(false);
        UserHolder.INSTANCE.setUser(null);
    }

    /** Lets the answers that are on their way to the main thread come in. */
    private static void drain() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Waits until the app's API calls are answered and their answers have come in (a screen's start may load a list twice). */
    public static void settle() throws Exception {
        Field lazy = RetrofitManager.class.getDeclaredField("client$delegate");
        lazy.setAccessible(true);
        OkHttpClient client = (OkHttpClient) ((Lazy<?>) lazy.get(null)).getValue();
        idleUntil(() -> client.dispatcher().runningCallsCount() == 0);
        drain();
    }

    /**
     * ARouter keeps its start in static fields (the first test's application, its interceptors made
     * with that context): start it again for this process with this application, as QSBApp does.
     */
    private static void restartRouter() throws Exception {
        String[][] flags = {{"launcher.ARouter", "hasInit"}, {"launcher._ARouter", "hasInit"}, {"core.InterceptorServiceImpl", "interceptorHasInit"}};
        for (String[] flag : flags) {
            Field field = Class.forName("com.alibaba.android.arouter." + flag[0]).getDeclaredField(flag[1]);
            field.setAccessible(true);
            field.set(null, false);
        }
        Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(null);
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    /** Logs in as the app does after WeChat hands it a code (the stub's data maps codes to users). */
    public static User login(String wechatCode) throws Exception {
        User[] user = new User[1];
        UserKt.login(User.Companion, wechatCode, null, true).subscribe(u -> user[0] = u, Throwable::printStackTrace);
        idleUntil(() -> user[0] != null);
        return user[0];
    }

    /** The launcher's main screen, its first launch's agreement accepted, once it has set itself up (at the first idle after its start). */
    public static ActivityController<MainActivity> main() throws InterruptedException {
        Hawk.put("IS_AGREE_USER_AGREEMENT", true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> main.get().findViewById(R.id.bottom_bar) != null);
        return main;
    }

    /** Brings the open main screen (singleTask) to the front with the intent that the app started, as the system does. */
    public static void toMain(ActivityController<MainActivity> main, Intent started) {
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        main.newIntent(started);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen's tab that shows. */
    public static Fragment shownTab(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.getId() == R.id.fl_container && !f.isHidden()) return f;
        return null;
    }

    /**
     * The instrument page that the trade tab's 下单 opens at its order tab, for the account shown:
     * the trade tab of the open main screen (the user's trading accounts kept), the contract search
     * it starts, the instrument searched by its code and picked. Returns the page's intent.
     */
    public static Intent orderPage(MainActivity main, String inst) throws Exception {
        idleUntil(() -> Hawk.contains(UserHolder.INSTANCE.getUser().getId() + "DEAL_ACCOUNT_INFO"));
        main.findViewById(R.id.footer_transition).performClick();
        idleUntil(() -> main.findViewById(R.id.tv_place_order) != null && main.findViewById(R.id.tv_place_order).hasOnClickListeners());
        main.findViewById(R.id.tv_place_order).performClick();
        Activity search = Robolectric.buildActivity(InstSearchActivity.class, nextStarted()).setup().get();
        type(search.getWindow().getDecorView(), R.id.sb_et, inst);
        ViewGroup found = search.findViewById(R.id.recyclerView);
        shown(found);
        for (int i = 0; i < found.getChildCount(); i++) if (shown(found.getChildAt(i)).contains(inst + "\n")) found.getChildAt(i).performClick();
        return nextStarted();
    }

    /** The next activity that the app starts, waiting for it (ARouter starts them after its interceptors' thread). */
    public static Intent nextStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs the main looper until done (answers arrive on other threads), for at most 10 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        fail("nothing came in 10 s");
    }

    /** What the user sees in the view after the next frame: its shown texts, one a line. */
    public static String shown(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    public static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** The text of a text view, or of the number field of a stepper. */
    public static String text(View root, int id) {
        View v = root.findViewById(id);
        return ((TextView) (v instanceof TextView ? v : ((ViewGroup) v).getChildAt(1))).getText().toString();
    }

    /** Types into a text field or into the number field of a stepper. */
    public static void type(View root, int id, String text) {
        View v = root.findViewById(id);
        ((EditText) (v instanceof EditText ? v : ((ViewGroup) v).getChildAt(1))).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The window of the dialog on top, while it shows. */
    public static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
