/*
 * Turns any throwable into an error reply, using platform logging only to render the stack trace
 * as text.
 */
package v4;

import android.util.Log;

/**
 * Error replies made from throwables.
 */
public final class ResultErrors {
    private ResultErrors() {}

    /** Replies with the throwable's class name as code, its message, and its stack trace. */
    public static void failWith(ResultCallback callback, Throwable throwable) {
        // A throwable without a message passes a null message.
        callback.error(throwable.getClass().getSimpleName(), throwable.getMessage(),
                Log.getStackTraceString(throwable));
    }
}
