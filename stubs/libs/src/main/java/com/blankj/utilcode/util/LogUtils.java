// Stand-in for Blankj AndroidUtilCode's LogUtils (not served): writes to android.util.Log. With more
// than one argument the first is the tag and the rest the message.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void d(Object... contents) {
        log(Log.DEBUG, contents);
    }

    public static void i(Object... contents) {
        log(Log.INFO, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, contents);
    }

    private static void log(int priority, Object... contents) {
        if (contents == null || contents.length == 0) {
            Log.println(priority, TAG, "null");
            return;
        }
        StringBuilder message = new StringBuilder();
        for (int i = contents.length > 1 ? 1 : 0; i < contents.length; i++) {
            Object content = contents[i];
            message.append(content instanceof Throwable ? Log.getStackTraceString((Throwable) content) : String.valueOf(content));
            if (i < contents.length - 1) {
                message.append(' ');
            }
        }
        Log.println(priority, contents.length > 1 ? String.valueOf(contents[0]) : TAG, message.toString());
    }
}
