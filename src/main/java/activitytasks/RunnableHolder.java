/*
 * A mutable public slot, null until some caller stores a Runnable.
 */
package activitytasks;

/**
 * Holds a Runnable until it has run.
 */
public final class RunnableHolder {
    public Runnable pending;
}
