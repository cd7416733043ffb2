// Stand-in for Hundsun's HsSysInfoUtils (private, not served; the broker's device fingerprint can't be
// had here): plain device information from android.os.Build that lets the account code run.
package com.hundsun.base;

import android.os.Build;

public final class HsSysInfoUtils {
    private static final HsSysInfoUtils INSTANCE = new HsSysInfoUtils();

    private HsSysInfoUtils() {
    }

    public static HsSysInfoUtils getInstance() {
        return INSTANCE;
    }

    public String getSysInfo() {
        return "MA:" + Build.MANUFACTURER + ";MODEL:" + Build.MODEL + ";OSV:Android " + Build.VERSION.RELEASE;
    }

    public String getSysInfoCompletion() {
        return "1";
    }

    public String getAbnormalType() {
        return "0";
    }
}
