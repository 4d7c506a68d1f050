/*
 * Reads this app's own package info from the PackageManager to give its versionCode and
 * versionName, with fallbacks when the lookup fails.
 */
package com.jalvinor.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class UVersion {
    /** The installed versionCode, or 0 if the package cannot be read. */
    public static int getLocalVersion(Context context) {
        PackageInfo info = getInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The installed versionName, or "" if the package cannot be read. */
    public static String getLocalVersionName(Context context) {
        PackageInfo info = getInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields null, which the callers turn into 0 or an empty name.
            return null;
        }
    }
}
