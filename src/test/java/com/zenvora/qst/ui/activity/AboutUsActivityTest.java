package com.zenvora.qst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvora.qst.R;
import com.zenvora.qst.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    @Test
    public void theAboutRouteShowsTheVersion() throws Exception {
        ARouter.getInstance().build("/mine/about").navigation(RuntimeEnvironment.getApplication());
        Intent[] started = new Intent[1];
        Host.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(AboutUsActivity.class.getName(), started[0].getComponent().getClassName());
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("V1.7.3", ((TextView) activity.findViewById(R.id.app_version)).getText().toString());
    }
}
