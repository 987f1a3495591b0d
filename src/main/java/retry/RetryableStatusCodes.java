/*
 * Holds a fixed set of Play services status codes that a failure's code can be tested against to
 * decide whether to retry.
 */
package retry;

import com.google.android.gms.common.api.CommonStatusCodes;

import java.util.Set;

/**
 * The Play services status codes after which the same request may succeed if tried again.
 */
public final class RetryableStatusCodes {
    private RetryableStatusCodes() {}

    /**
     * Set.of makes the set unmodifiable, so no caller can add or remove codes.
     */
    public static final Set<Integer> CODES = Set.of(
            CommonStatusCodes.NETWORK_ERROR,
            CommonStatusCodes.INTERNAL_ERROR,
            CommonStatusCodes.INTERRUPTED,
            CommonStatusCodes.TIMEOUT,
            CommonStatusCodes.CONNECTION_SUSPENDED_DURING_CALL,
            CommonStatusCodes.RECONNECTION_TIMED_OUT_DURING_UPDATE,
            CommonStatusCodes.RECONNECTION_TIMED_OUT);
}
