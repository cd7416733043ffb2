/*
 * Checks that a login survives a restart: a user is saved, the in-memory holder is cleared as a
 * new process would find it, and the user is read back. The io scheduler is swapped for a
 * trampoline so the save finishes before the asserts, and the teardown restores the schedulers and
 * empties the holder.
 */
package com.zenvora.qst.commen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvora.qst.model.User;
import com.zenvora.qst.model.UserAttrs;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
    @After
    public void reset() {
        // Without this the trampoline handler would stay in place for later tests in the same JVM.
        RxJavaPlugins.reset();
        UserHolder.INSTANCE.setInitialized(false);
        UserHolder.INSTANCE.setUser(null);
    }

    @Test
    public void aLoggedInUserIsStillLoggedInAfterARestart() {
        // The trampoline runs io work at once on the calling thread, so saveAsync has written the
        // user by the time it returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        assertFalse(UserKt.isLogin(User.Companion));
        UserAttrs attrs = new UserAttrs(true);
        attrs.setPhone("13800000000");
        UserKt.saveAsync(new User("42", "token-42", "Ann", null, attrs));
        assertTrue(UserKt.isLogin(User.Companion));

        UserHolder.INSTANCE.setInitialized(false); // a new process: nothing in memory
        UserHolder.INSTANCE.setUser(null);
        // Nothing is in memory now, so the asserts below pass only if the user is read back from
        // what saveAsync stored.
        User user = UserKt.getCurrentUser(User.Companion);
        assertTrue(UserKt.isLogin(User.Companion));
        assertEquals("token-42", user.getToken());
        assertEquals("42", user.getId());
        assertTrue(user.getAttrs().getEnableTrading());
        // The phone set on the attrs before saving must come back for the user to count as
        // phone-bound.
        assertTrue(UserKt.isBindPhone(user));
    }
}
