/*
 * Adds listener registration on a chosen executor to CompletableFuture.
 */
package futures;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/**
 * A task's future. Listeners run on their executor once it is done: completed, failed or
 * cancelled.
 */
public class FutureHandle extends CompletableFuture<Object> {
    public void addListener(Runnable listener, Executor executor) {
        // Runs the listener on executor even when the future is already done; the listener gets
        // neither the value nor the failure.
        whenCompleteAsync((value, failure) -> listener.run(), executor);
    }
}
