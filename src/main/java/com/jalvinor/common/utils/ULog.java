/*
 * Writes debug, info and error messages under one fixed tag, so all of them can be filtered
 * together in logcat.
 */
package com.jalvinor.common.utils;

import android.util.Log;

public class ULog {
    private static final String TAG = "HappyHeadline";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
