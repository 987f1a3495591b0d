/*
 * Declares an action run only for its effect, with no input and no result.
 */
package v4;

/**
 * An action that takes nothing.
 */
public interface NoArgAction {
    void invoke();
}
