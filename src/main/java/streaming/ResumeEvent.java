/*
 * Like the pause event, a single shared stateless instance that the private constructor enforces.
 */
package streaming;

/**
 * Goes on reading after a pause.
 */
public final class ResumeEvent implements StreamEvent {
    public static final ResumeEvent INSTANCE = new ResumeEvent();

    private ResumeEvent() {}
}
