// Stand-in for WorkManager's PreferenceUtils: a maps a stored time, null when unset, to a long.
package androidx.work.impl.utils;

public class PreferenceUtils {
    public static long a(Long value) {
        return value != null ? value : 0L;
    }
}
