package com.zenvora.qst.host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.zenvora.qst.R;
import com.zenvora.qst.commen.UserHolder;
import com.zenvora.qst.commen.UserKt;
import com.zenvora.qst.model.User;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import stubs.server.StubServer;

/** The test host: the stub server at the app's own server setting, and a main looper that runs while answers come in. */
public final class Host {
    /**
     * Starts the stub server, with its data fresh, at the address that the app's setting names. Each
     * test is a new app process, so the user that the last one kept in memory is forgotten, and
     * ARouter (started once in this JVM) starts the routes it is given no context for from this
     * test's application.
     */
    public static void server() throws Exception {
        StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
        UserHolder.INSTANCE.setInitialized(false);
        UserHolder.INSTANCE.setUser(null);
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /** Logs in as the app does after WeChat hands it a code (the stub's data maps codes to users). */
    public static User login(String wechatCode) throws Exception {
        User[] user = new User[1];
        UserKt.login(User.Companion, wechatCode, null, true).subscribe(u -> user[0] = u, Throwable::printStackTrace);
        idleUntil(() -> user[0] != null);
        return user[0];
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

    /** The next activity that the app started (ARouter starts it from a thread), awaited. */
    public static Intent started() throws InterruptedException {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** What the user sees in the view after the next frame: its shown texts, one a line. */
    public static String shown(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
