/*
 * A stateless event, shared as one instance because the constructor is private.
 */
package streaming;

/**
 * Stops reading until a resume arrives.
 */
public final class PauseEvent implements StreamEvent {
    public static final PauseEvent INSTANCE = new PauseEvent();

    private PauseEvent() {}
}
