package streaming;

/**
 * An event on a stream session's queue: pause, resume, close or error.
 */
public interface StreamEvent {
}
