/*
 * Tracks which activity is in front through the lifecycle callbacks. current holds an activity
 * from its onActivityResumed until that same activity pauses, and is null in between.
 */
package tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the activity that is in front, registered by the Application.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public static Activity current;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The identity check keeps a pause of some other activity from clearing the one that was
        // recorded last.
        if (current == activity) {
            current = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
