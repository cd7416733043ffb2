/*
 * Checks that the application the manifest names is QSBApplication and that its start leaves the
 * app's shared setup in place: the context, Hawk storage, the WeChat API, the config, the Retrofit
 * model, activity tracking and the LoadSir state views.
 */
package com.zenvora.qst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.orhanobut.hawk.Hawk;
import com.zenvora.qst.commen.ActivityManager;
import com.zenvora.qst.commen.DataManager;
import com.zenvora.qst.util.ConfigCenter;
import com.zenvora.qst.util.RetrofitManager;
import com.zenvora.qst.util.RxKt;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QSBAppTest {
    @Test
    public void theManifestsApplicationLoadsQSBAppThroughTinkerAndItSetsTheAppUp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof QSBApplication);
        assertSame(RuntimeEnvironment.getApplication(), QSBApp.context);
        assertTrue(Hawk.isBuilt());
        assertTrue(DataManager.wechatApi != null);
        // The config's quote_http value equals the server_url resource, and the hot-fix base URL
        // is that same value.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_url), ConfigCenter.INSTANCE.getString("quote_http"));
        assertEquals(ConfigCenter.INSTANCE.getString("quote_http"), QSBApp.HOTFIX_BASE_URL);
        assertTrue(RetrofitManager.INSTANCE.getModel() != null);

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // A newly created activity becomes the ActivityManager's top activity, which shows that
        // activity creation is being tracked.
        assertSame(activity, ActivityManager.INSTANCE.getTopActivity());

        FrameLayout parent = new FrameLayout(activity);
        TextView list = new TextView(activity);
        parent.addView(list);
        LoadService<?> states = LoadSir.getDefault().register(list);
        RxKt.showEmpty(states); // throws unless QSBApp registered the state views
        // Showing the empty state hides the registered target view.
        assertEquals(View.GONE, list.getVisibility());
    }
}
