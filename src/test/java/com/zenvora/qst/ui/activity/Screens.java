package com.zenvora.qst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.zenvora.qst.R;
import com.zenvora.qst.base.SchemeFilterActivity;
import com.zenvora.qst.host.Host;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The community and content tests' way through the app: its taps and links, the screens they start, rows. */
final class Screens {
    /** Taps the home feed's strategy at that row of the open main screen (1: the hand-run 趋势先锋, 2: the quantified 量化一号) and opens the screen it starts. */
    static <T extends Activity> T strategy(MainActivity main, int position, Class<T> cls) throws Exception {
        RecyclerView feed = main.findViewById(R.id.rv_strategy);
        Host.idleUntil(() -> feed.getAdapter().getItemCount() == 4);
        row(feed, position).performClick();
        return open(cls, started());
    }

    /** Opens a link that the app receives (qst://app and the path), which SchemeFilterActivity hands on while the main screen is open and a user logged in. */
    static <T extends Activity> T link(String path, Class<T> cls) throws Exception {
        Robolectric.buildActivity(SchemeFilterActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("qst://app" + path))).setup();
        return open(cls, started());
    }

    /** The next activity the app starts (ARouter's interceptors run on a thread). */
    static Intent started() throws Exception {
        Intent[] next = new Intent[1];
        Host.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen that the intent names, which must be cls. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The row shown at that adapter position (the list laid out on a phone-sized screen). */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
