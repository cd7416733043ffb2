package com.garviria.qxtquote;

import com.garviria.qxtchart.model.QuoteData;
import com.garviria.qxtquote.bean.Category;
import com.garviria.qxtquote.utils.SignUtils;
import com.zenvora.qst.commen.CategorySQLiteHelper;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.model.InstCode;
import com.zenvora.qst.util.RetrofitManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** The instrument store filled from the stub server, as the app fills it. */
public final class QuoteHost {
    /** The instrument sync as MainActivity does it: the host's dictionary (signed request) into the store. */
    public static void syncInstruments() throws Exception {
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = SignUtils.encode(SignUtils.aesEncrypt(Category.APPID + ":" + timestamp, Category.APPKEY));
        List<QuoteData<Category>> answers = new ArrayList<>();
        RetrofitManager.INSTANCE.getModel().queryInstCode(sign, Category.APPID, "" + timestamp, new InstCode(""))
                .subscribe(answers::add, Throwable::printStackTrace);
        Host.idleUntil(() -> !answers.isEmpty());
        CategorySQLiteHelper.INSTANCE.init(RuntimeEnvironment.getApplication());
        CategorySQLiteHelper.INSTANCE.insertCategories(new ArrayList<>(answers.get(0).getData()));
    }

}
