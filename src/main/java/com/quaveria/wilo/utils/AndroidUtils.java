/*
 * Static helpers for reading device and build information and checking network connectivity.
 */
package com.quaveria.wilo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class AndroidUtils {
    public static String getAndroidDisplayedVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getBuildDisplayedVersion() {
        return Build.DISPLAY;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * These build values are fixed constants, not read from the installed package, so they must be
     * edited by hand when the build changes.
     */
    public static int getAppVersionCode() {
        return 2;
    }

    public static String getAppVersionName() {
        return "1.0.1";
    }

    public static String getBuildType() {
        return "release";
    }

    public static String getFlavor() {
        return "";
    }

    public static boolean isNetworkConnected(Context context) {
        // Returns true only when an active network exists and reports itself connected. It returns
        // false when there is no active network, and it does not test whether the internet is
        // actually reachable.
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conManager.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }
}
