/*
 * Holds an immutable close code and reason for the event queue to carry to whatever ends the
 * session.
 */
package streaming;

/**
 * Ends the stream with a close code and reason.
 */
public final class CloseEvent implements StreamEvent {
    public CloseEvent(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public final int code;
    public final String reason;
}
