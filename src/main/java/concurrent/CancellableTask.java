/*
 * Pairs with CancelFlagRunnable over a shared AtomicBoolean; whichever runs first decides whether
 * the block runs at all.
 */
package concurrent;

import functions.ZeroArgFunction;

import futures.TaskInput;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs a block unless its cancel flag is set, and completes the input with the block's value or
 * its failure.
 */
public final class CancellableTask implements Runnable {
    public CancellableTask(AtomicBoolean flag, TaskInput input, ZeroArgFunction block, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.input = input;
        this.block = block;
    }

    @Override
    public void run() {
        // A cancelled task returns without completing input, so its future stays incomplete.
        if (flag.get()) {
            return;
        }
        try {
            input.set(block.invoke());
        } catch (Throwable e) {
            input.setException(e);
        }
    }

    public final int kind;
    public final AtomicBoolean flag;
    public final TaskInput input;
    public final ZeroArgFunction block;
}
