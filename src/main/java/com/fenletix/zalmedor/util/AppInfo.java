/*
 * Reports this app's own version name and code and whether the device has a connected network.
 * Both version getters share one package lookup that yields null on failure, and they turn that
 * into an empty string or zero.
 */
package com.fenletix.zalmedor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 本应用的版本信息与网络状态
 */
public class AppInfo {

    private static PackageInfo packageInfo(Context context) {
        try {
            // Looks up the app's own package name; a NameNotFoundException is logged and becomes
            // null, which both version getters treat as missing.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("zz", "getPackageInfo: " + e);
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 当前是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network (null) and an active but unconnected network both give false.
        return info != null && info.isConnected();
    }
}
