/*
 * Reads the current screen width in pixels from the display metrics.
 */
package com.jalvinor.common.utils;

import android.content.Context;

public class USize {
    /** The screen width in px. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
