/*
 * Wraps the throwable that ended a stream, so the session's listener receives it as one value.
 */
package streaming;

/**
 * The failure that ended a stream, as its listener is told.
 */
public final class FailureResult {
    public FailureResult(Throwable failure) {
        this.failure = failure;
    }

    public final Throwable failure;
}
