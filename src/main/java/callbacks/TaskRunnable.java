package callbacks;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;

import androidx.fragment.app.g0_2;
import androidx.lifecycle.k0_2;
import androidx.lifecycle.m_2;
import androidx.lifecycle.v_2;
import androidx.room.g1_2;
import androidx.room.r0_2;
import androidx.room.y_2;
import androidx.room.z0_2;

import com.google.android.gms.internal.ads.b12;

import activityrecreation.ActivityHelper;
import activityrecreation.RelaunchCallbacks;

import sources.ByteSource;

import bytesinks.ByteSink;

import activitytasks.ActivityRecreation;
import activitytasks.RunnableHolder;

import credentialerrors.UnknownError;

import intents.IntentCallbackProvider;

import streaming.CloseEvent;
import streaming.ErrorEvent;
import streaming.FailureResult;
import streaming.PauseEvent;
import streaming.ResumeEvent;
import streaming.StreamEvent;
import streaming.StreamSession;

import methodcalls.MethodCallHolder;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewsController;

import connectivity.ConnectivityListener;

import coroutines.CompletableResult;
import coroutines.CoroutineLauncher;

import network.NetworkStateMapper;

import actions.Action;

import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runnable whose action is chosen by kind. Any throwable from any kind, checked ones included,
 * reaches the caller unwrapped.
 */
public final class TaskRunnable implements Runnable {
    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0:

                    CallbackProvider owner = (CallbackProvider) this.target;
                    owner.callback().onError(
                            new UnknownError("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."));

                    return;
                case 1:

                    k0_2 lifecycle = (k0_2) this.target;

                    v_2 registry = lifecycle.q;

                    // Pause is dispatched and n is set before the stop check. So if both counters
                    // are 0 in one pass, ON_PAUSE is sent and then ON_STOP. ON_STOP needs n to be
                    // already set.
                    if (lifecycle.m == 0) {

                        lifecycle.n = true;
                        registry.e(m_2.ON_PAUSE);
                    }

                    if (lifecycle.l == 0 && lifecycle.n) {

                        registry.e(m_2.ON_STOP);
                        lifecycle.o = true;
                    }

                    return;
                case 2:

                    r0_2 invalidationStore = (r0_2) this.target;
                    boolean hasObservers = invalidationStore.c > 0;

                    // compareAndSet is evaluated first, so the flag is set even when there are no
                    // observers. No launch happens until p is cleared again.
                    if (invalidationStore.p.compareAndSet(false, true) && hasObservers) {

                        CoroutineLauncher.launch(invalidationStore.l.getCoroutineScope(), invalidationStore.s, null,
                                new z0_2(invalidationStore, null, 0), 2);
                    }

                    return;
                case 3:

                    IntentCallbackProvider intentCallbackProvider = (IntentCallbackProvider) this.target;
                    intentCallbackProvider.callback().onError(
                            new UnknownError("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."));

                    return;
                case 4:

                    Activity activity = (Activity) this.target;
                    // A finishing activity is left alone.
                    if (activity.isFinishing()) {
                        return;
                    }

                    Handler handler = ActivityHelper.handler;

                    Method sysRelaunchActivity = ActivityHelper.relaunchMethod;
                    int sdkInt = Build.VERSION.SDK_INT;
                    // API 28 and above always use recreate().
                    if (sdkInt >= Build.VERSION_CODES.P) {
                        activity.recreate();
                        return;
                    }

                    // Relaunch through the activity thread where possible; any failure falls back to recreate().
                    boolean relaunched = false;
                    // On API 26 and 27 the relaunch method must exist. On every level, at least
                    // one legacy field must be present before the reflective path is tried.
                    if ((sdkInt != Build.VERSION_CODES.O && sdkInt != Build.VERSION_CODES.O_MR1 || sysRelaunchActivity != null)
                            && (ActivityHelper.legacyTokenField != null || ActivityHelper.legacyThreadField != null)) {
                        try {
                            Object token = ActivityHelper.tokenField.get(activity);
                            if (token != null) {
                                Object activityThread = ActivityHelper.threadField.get(activity);
                                if (activityThread != null) {
                                    Application application = activity.getApplication();
                                    RelaunchCallbacks callbacks = new RelaunchCallbacks(activity);
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    handler.post(new b12(5, callbacks, token));
                                    try {
                                        if (sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1) {
                                            sysRelaunchActivity.invoke(activityThread, token, null, null, 0, Boolean.FALSE, null, null,
                                                    Boolean.FALSE, Boolean.FALSE);
                                        } else {
                                            activity.recreate();
                                        }
                                    } finally {
                                        // This post runs even if the invoke above throws.
                                        handler.post(new b12(6, application, callbacks));
                                    }
                                    // Set only after the relaunch call returns. Any throwable in
                                    // this block is swallowed and leaves the flag false.
                                    relaunched = true;
                                }
                            }
                        } catch (Throwable ignored) {
                        }
                    }

                    // Every path that did not relaunch, including failures, ends in recreate().
                    if (!relaunched) {
                        activity.recreate();
                    }
                    return;
                case 5:

                    RunnableHolder runnableHolder = (RunnableHolder) this.target;
                    Runnable runnableHolderRunnable = runnableHolder.pending;
                    // The holder runs once and is then cleared. If run() throws, pending stays
                    // set.
                    if (runnableHolderRunnable != null) {
                        runnableHolderRunnable.run();
                        runnableHolder.pending = null;
                    }

                    return;
                case 6:

                    ActivityRecreation activityRecreation = (ActivityRecreation) this.target;
                    ActivityRecreation.recreate(activityRecreation);
                    return;
                case 7:

                    // Pumps bytes from source to sink until a close or error event arrives, or a
                    // read or write fails.
                    StreamSession streamSession = (StreamSession) this.target;
                    ByteSource byteSource = streamSession.source;
                    if (byteSource != null) {

                        ByteSink byteSink = streamSession.sink;
                        if (byteSink != null) {

                            // While paused, block on the queue instead of reading.
                            boolean paused = false;
                            Throwable failure;

                            while (true) {
                                LinkedBlockingQueue queue = streamSession.events;

                                // While paused, take() blocks, so nothing is read until another
                                // event arrives. When not paused, poll() returns null on an empty
                                // queue and reading goes on.
                                StreamEvent event = paused ? (StreamEvent) queue.take() : (StreamEvent) queue.poll();
                                if (event != null) {
                                    if (event.equals(PauseEvent.INSTANCE)) {
                                        paused = true;
                                    } else if (event.equals(ResumeEvent.INSTANCE)) {
                                        paused = false;
                                    } else {
                                        // Close ends the pump without reporting a failure.
                                        if (event instanceof CloseEvent) {
                                            streamSession.dispatch(new Dispatch(12, streamSession, event));
                                            return;
                                        }
                                        // Any event other than pause, resume, close or error
                                        // throws.
                                        if (!(event instanceof ErrorEvent)) {
                                            throw new g0_2();
                                        }
                                        failure = ((ErrorEvent) event).cause;
                                        break;
                                    }
                                }

                                if (paused) {
                                    continue;
                                }

                                try {
                                    byte[] data = byteSource.read();
                                    // An empty read is skipped, not treated as end of stream.
                                    if (data.length == 0) {
                                        continue;
                                    }
                                    byteSink.write(data);
                                    continue;
                                } catch (Exception e) {
                                    // A read or write exception ends the loop just as an error
                                    // event does.
                                    failure = e;
                                }
                                break;
                            }

                            streamSession.dispatch(new g1_2(16));
                            streamSession.listener.invoke(streamSession, new FailureResult(failure));
                            StreamEvent next;
                            // After a failure, other events are discarded until a close arrives.
                            // Its code and reason are passed to close together with the failure.
                            do {
                                next = (StreamEvent) streamSession.events.take();
                            } while (!(next instanceof CloseEvent));
                            CloseEvent closeEvent = (CloseEvent) next;
                            streamSession.close(closeEvent.code, failure, closeEvent.reason);
                            return;
                        }
                        // A null source or sink ends here without pumping.
                        io.flutter.plugin.editing.a_2.s("Required value was null.");
                    } else {
                        io.flutter.plugin.editing.a_2.s("Required value was null.");
                    }
                    return;
                case 8:

                    CompletableResult resultOrNull = (CompletableResult) this.target;

                    // A null target is allowed and does nothing.
                    if (resultOrNull != null) {
                        resultOrNull.complete(null);
                    }

                    return;
                case 9:

                    MethodCallHolder methodCallHolder = (MethodCallHolder) this.target;
                    methodCallHolder.result.notImplemented();

                    return;
                case 10:

                    PlatformViewsController platformViewsController = (PlatformViewsController) this.target;
                    PlatformViewsController.b(platformViewsController);

                    return;
                case 11:

                    ConnectivityListener listener = (ConnectivityListener) this.target;
                    EventChannel.EventSink eventSink = listener.sink;
                    ConnectivityManager connectivityManager = listener.owner.connectivityManager;

                    eventSink.success(NetworkStateMapper.toMap(
                            connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork())));

                    return;
                case 12:

                    MethodChannel.Result result = (MethodChannel.Result) this.target;
                    result.notImplemented();

                    return;
                case 13:

                    Action action = (Action) this.target;
                    action.invoke();
                    return;
                default:

                    y_2 calculator = (y_2) this.target;
                    calculator.b();
                    return;
            }
        } catch (Throwable tr) {
            // rethrow always throws itself, so this outer throw is never reached. It only gives
            // run a statement that ends the path.
            throw rethrow(tr);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so nothing is checked or wrapped.
        throw (T) thrown;
    }

    public final int kind;
    public final Object target;

}
