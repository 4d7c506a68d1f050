/*
 * Finishes a copy of the tracked activity list, because each finished activity is later removed
 * from the live list by its destroy callback.
 */
package com.jalvinor.common.utils;

import android.app.Activity;
import android.content.Context;

import com.jalvinor.common.BaseApplication;

import java.util.ArrayList;

public class UApp {
    /** Finishes every open screen of the app; the process stays alive. */
    public static void AppExit(Context context) {
        for (Activity activity : new ArrayList<>(BaseApplication.getActivities())) {
            activity.finish();
        }
    }
}
