/*
 * A null signal reads as not cancelled; otherwise the signal's own state is returned.
 */
package credentialprovider;

import android.os.CancellationSignal;

/**
 * Whether a credential request was cancelled by its caller.
 */
public final class CancellationChecks {
    private CancellationChecks() {}

    /** A request without a signal can't be cancelled. */
    public static boolean isCancelled(CancellationSignal signal) {
        return signal != null && signal.isCanceled();
    }
}
