package com.garviria.qxtquote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garviria.qxtchart.model.QuoteData;
import com.garviria.qxtquote.bean.Category;
import com.garviria.qxtquote.utils.SignUtils;
import com.zenvora.qst.commen.CategorySQLiteHelper;
import com.zenvora.qst.model.InstCode;
import com.zenvora.qst.util.ConfigCenter;
import com.zenvora.qst.util.RetrofitManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The stub server as the quote host, on a free port of this machine, with the quote_http setting pointed at it. */
public final class QuoteHost {
    public static void start() throws Exception {
        ConfigCenter.INSTANCE.getUrls().put("quote_http", "http://127.0.0.1:" + StubServer.start(0));
    }

    /** The instrument sync as MainActivity does it: the host's dictionary (signed request) into the store. */
    public static void syncInstruments() throws Exception {
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = SignUtils.encode(SignUtils.aesEncrypt(Category.APPID + ":" + timestamp, Category.APPKEY));
        List<QuoteData<Category>> answers = new ArrayList<>();
        RetrofitManager.INSTANCE.getModel().queryInstCode(sign, Category.APPID, "" + timestamp, new InstCode(""))
                .subscribe(answers::add, Throwable::printStackTrace);
        idleUntil(() -> !answers.isEmpty());
        CategorySQLiteHelper.INSTANCE.init(RuntimeEnvironment.getApplication());
        CategorySQLiteHelper.INSTANCE.insertCategories(new ArrayList<>(answers.get(0).getData()));
    }

    /** Runs the main looper while the host's answers come in, for at most 10 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
