/*
 * Sets the flag that a CancellableTask checks only before it starts, so a task already running
 * carries on; kind is stored but run ignores it.
 */
package concurrent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sets a shared cancel flag, so a task that checks it does not start.
 */
public final class CancelFlagRunnable implements Runnable {
    public CancelFlagRunnable(AtomicBoolean flag, int kind) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        flag.set(true);
    }

    public final int kind;
    public final AtomicBoolean flag;
}
