/*
 * A no-argument, no-result action that may throw checked exceptions.
 */
package actions;

/**
 * An action that takes nothing; a failure is thrown to the caller as it is.
 */
public interface Action {
    void invoke() throws Exception;
}
