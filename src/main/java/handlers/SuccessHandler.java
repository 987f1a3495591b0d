/*
 * The value arrives untyped and the handler returns nothing.
 */
package handlers;

/**
 * Handles a task's successful result.
 */
public interface SuccessHandler {
    void invoke(Object value);
}
