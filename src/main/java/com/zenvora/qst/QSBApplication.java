/*
 * Application entry point that starts the Tinker loader with all patch types enabled, handing app
 * logic to the named class.
 */
package com.zenvora.qst;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class QSBApplication extends TinkerApplication {
    public QSBApplication() {
        super(
                ShareConstants.TINKER_ENABLE_ALL,
                "com.zenvora.qst.QSBApp",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}
