/*
 * Holds the activity being relaunched while registered as application-wide lifecycle callbacks.
 * Every callback is empty, so it has no effect on any activity.
 */
package activityrecreation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered on the application while one activity is relaunched; it hears that activity's
 * lifecycle and changes nothing.
 */
public final class RelaunchCallbacks implements Application.ActivityLifecycleCallbacks {
    public RelaunchCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {}

    /**
     * Callbacks fire for every activity of the application, not only this one; this field only
     * records which activity the instance was created with.
     */
    public final Activity activity;
}
