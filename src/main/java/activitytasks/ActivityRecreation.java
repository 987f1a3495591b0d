/*
 * Wraps one activity so that it can be recreated later; the static recreate calls
 * Activity.recreate on the wrapped activity.
 */
package activitytasks;

import android.app.Activity;

/**
 * A pending recreation of one activity.
 */
public final class ActivityRecreation {
    public ActivityRecreation(Activity activity) {
        this.activity = activity;
    }

    public static void recreate(ActivityRecreation recreation) {
        recreation.activity.recreate();
    }

    public final Activity activity;
}
