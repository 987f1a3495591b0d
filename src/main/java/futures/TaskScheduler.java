/*
 * Returns an untyped handle; completion happens through the given input.
 */
package futures;

/**
 * Schedules a task that completes the input's future.
 */
public interface TaskScheduler {
    Object scheduleTask(TaskInput input);
}
