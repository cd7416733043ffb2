/*
 * Tests the per-account trade session that is stored in Hawk under KEY_SESSIONS as a map from
 * username to login time in millis. check runs accountExpireCheck and reports which callback ran:
 * the first means the session is expired, the second that it is live. One account goes through
 * four states: no session, a fresh updateTime, a stored time backdated past SESSION_MILLIS, and
 * clearTime.
 */
package com.zenvora.qst.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.orhanobut.hawk.Hawk;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeSessionTest {
    private static String check(String username) {
        List<String> result = new ArrayList<>();
        TradeSessionKt.accountExpireCheck(username, () -> { result.add("login again"); return null; }, () -> { result.add("validate"); return null; });
        return result.get(0);
    }

    @Test
    public void aSessionLastsFromItsLoginForTheSessionTimeAndEndsAtLogout() {
        assertTrue(TradeSessionKt.isExpire(null));
        assertEquals("login again", check("8001"));

        TradeSessionKt.updateTime("8001");
        assertFalse(TradeSessionKt.isExpire("8001"));
        assertEquals("validate", check("8001"));
        assertTrue(TradeSessionKt.isExpire("8002"));

        HashMap<String, Long> sessions = Hawk.get(TradeSessionKt.KEY_SESSIONS);
        // Backdating by SESSION_MILLIS plus 1 ms puts the login just past the session length.
        sessions.put("8001", System.currentTimeMillis() - TradeSessionKt.SESSION_MILLIS - 1);
        Hawk.put(TradeSessionKt.KEY_SESSIONS, sessions);
        assertEquals("login again", check("8001"));

        TradeSessionKt.updateTime("8001");
        TradeSessionKt.clearTime();
        assertTrue(TradeSessionKt.isExpire("8001"));
    }
}
