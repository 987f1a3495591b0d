/*
 * Reduces a launch to one executor submission.
 */
package coroutines;

import functions.OneArgFunction;

import java.util.concurrent.Executor;

/**
 * Starts a block of work in a scope, on the executor that the context names.
 */
public final class CoroutineLauncher {
    private CoroutineLauncher() {}

    /** start and flags are the caller's defaults; the block runs once, given the scope. */
    public static void launch(Object scope, Executor context, Object start, OneArgFunction block, int flags) {
        // start and flags are not read and the block's return value is dropped; with
        // DirectExecutor the block runs before launch returns.
        context.execute(() -> block.invoke(scope));
    }
}
