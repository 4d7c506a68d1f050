/*
 * Gives the device id, the Android release and the device model as strings.
 */
package com.jalvinor.happyheadline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device facts sent with the CPL offer URL.
 */
public class SystemUtil {

    /**
     * The device id (needs READ_PHONE_STATE); empty where the system refuses it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException without the permission and may return null;
            // both cases become an empty string.
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        // Read straight from Build; no permission is needed.
        return Build.MODEL;
    }
}
