/*
 * Opens About from the mine tab of a freshly started main screen and checks that it shows the
 * version string "V1.7.3".
 */
package com.zenvora.qst.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import com.zenvora.qst.R;
import com.zenvora.qst.host.Host;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    @After
    public void reset() {
        Host.stop();
    }

    @Test
    public void theMineTabsAboutShowsTheVersion() throws Exception {
        Host.server();
        MainActivity main = Host.main().get();
        main.findViewById(R.id.footer_mine).performClick();
        // Idles the looper so the mine tab's views, tv_about among them, are in place before the
        // click.
        Host.shownTab(main);
        main.findViewById(R.id.tv_about).performClick();
        AboutUsActivity about = Screens.open(AboutUsActivity.class, Host.nextStarted());
        assertEquals("V1.7.3", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
    }
}
