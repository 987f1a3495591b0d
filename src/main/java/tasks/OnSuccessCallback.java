/*
 * Declares the callback that receives the value a successful task produced.
 */
package tasks;

/**
 * Told a task's result when it succeeds.
 */
public interface OnSuccessCallback {
    void onSuccess(Object value);
}
