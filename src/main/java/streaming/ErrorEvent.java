/*
 * Wraps the failure that ends a stream as an immutable queued event.
 */
package streaming;

/**
 * Ends the stream with a failure.
 */
public final class ErrorEvent implements StreamEvent {
    public ErrorEvent(Throwable cause) {
        this.cause = cause;
    }

    public final Throwable cause;
}
