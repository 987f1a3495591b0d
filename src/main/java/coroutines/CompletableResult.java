/*
 * A single-method callback; what a second complete does is left to implementers.
 */
package coroutines;

/**
 * A result that is completed once.
 */
public interface CompletableResult {
    void complete(Object value);
}
