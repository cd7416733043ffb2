// Stand-in for Blankj AndroidUtilCode (com.blankj:utilcode 1.x), not served: the running Application
// that the other helpers use, read from the framework, so no init call is needed.
package com.blankj.utilcode.util;

import android.app.Application;

final class Utils {
    private Utils() {
    }

    static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
