/*
 * Keeps a static handle on the Application so code without a Context can reach one. It also
 * records every activity between its create and destroy callbacks in a list shared with UApp.
 */
package com.jalvinor.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Gives the application Context and keeps the open activities for UApp.AppExit. */
public class BaseApplication extends Application {
    private static BaseApplication sInstance;
    /**
     * Filled and emptied only by the lifecycle callbacks registered in onCreate, which the
     * framework calls on the main thread; the order of adds makes the oldest activity first.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }
        });
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return sInstance;
    }

    /** The activities created and not yet destroyed, oldest first. */
    public static List<Activity> getActivities() {
        // The live list, not a copy: callers that finish activities while iterating should copy it
        // first.
        return sInstance.mActivities;
    }
}
