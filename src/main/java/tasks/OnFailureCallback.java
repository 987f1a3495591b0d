/*
 * Declares the callback that receives the exception a failed task ended with.
 */
package tasks;

/**
 * Told when a task fails.
 */
public interface OnFailureCallback {
    void onFailure(Exception e);
}
