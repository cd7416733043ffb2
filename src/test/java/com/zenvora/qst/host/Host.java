package com.zenvora.qst.host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import com.zenvora.qst.R;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import stubs.server.StubServer;

/** The test host: the stub server at the app's own server setting, and a main looper that runs while answers come in. */
public final class Host {
    /** Starts the stub server, with its data fresh, at the address that the app's setting names. */
    public static void server() throws Exception {
        StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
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
}
