/*
 * A thin completion wrapper around a FutureHandle that may be null.
 */
package futures;

/**
 * What a scheduled task gets: the future that its caller holds, and the means to complete it.
 * Without a future, a completion goes nowhere.
 */
public final class TaskInput {
    public TaskInput(FutureHandle future) {
        this.future = future;
    }

    public boolean set(Object value) {
        // False when there is no future or it was already completed, so only the first completion
        // counts.
        return future != null && future.complete(value);
    }

    public boolean setException(Throwable failure) {
        return future != null && future.completeExceptionally(failure);
    }

    public final FutureHandle future;
}
