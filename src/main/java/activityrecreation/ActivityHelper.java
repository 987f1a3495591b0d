/*
 * Looks up, once at class load, the Activity fields and the ActivityThread method that a relaunch
 * goes through, and adds a main-thread handler. A lookup that fails yields null instead of an
 * error, so every member must be null-checked before use.
 */
package activityrecreation;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * What relaunching an activity through its activity thread needs: the main thread's handler, and
 * the Activity token and thread fields and the thread's relaunch method, each found by reflection
 * and null where this Android lacks it.
 */
public final class ActivityHelper {
    private ActivityHelper() {}

    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Field tokenField = field("mToken");
    public static final Field threadField = field("mMainThread");
    /** The same fields under the names that the older relaunch path checks. */
    public static final Field legacyTokenField = tokenField;
    public static final Field legacyThreadField = threadField;
    public static final Method relaunchMethod = relaunchMethod();

    /**
     * Any failure, including a missing field or a LinkageError, returns null. setAccessible is
     * called here once, so later get and set calls pass the access check.
     */
    private static Field field(String name) {
        try {
            final Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    private static Method relaunchMethod() {
        try {
            // Matches only this exact nine-parameter signature; a different parameter list yields
            // null.
            final Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod(
                    "requestRelaunchActivity", IBinder.class, List.class, List.class, int.class,
                    boolean.class, Configuration.class, Configuration.class, boolean.class, boolean.class);
            method.setAccessible(true);
            return method;
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
