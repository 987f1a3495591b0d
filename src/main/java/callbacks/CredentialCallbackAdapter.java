package callbacks;

import android.os.CancellationSignal;

import com.google.android.gms.common.api.ApiException;

import concurrent.CancelFlagRunnable;
import concurrent.CancellableTask;
import concurrent.DirectExecutor;

import credentialerrors.CanceledError;
import credentialerrors.CredentialError;
import credentialerrors.InterruptedError;
import credentialerrors.NoCredentialError;
import credentialerrors.UnknownError;

import credentialprovider.CancellationChecks;

import futures.FutureHandle;

import intents.IntentCallbackProvider;
import intents.IntentErrorRunnable;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import retry.RetryableStatusCodes;

import runtime.UnitSingleton;

/**
 * Kind 0 reports begin-sign-in failures to a CallbackProvider. Any other kind reports
 * sign-in-intent failures to an IntentCallbackProvider. In both cases payload is the request's
 * CancellationSignal. scheduleTask ignores kind and needs an Executor target and a ZeroArgFunction
 * payload.
 */
public final class CredentialCallbackAdapter implements tasks.OnFailureCallback, futures.TaskScheduler {
    public CredentialCallbackAdapter(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public Object scheduleTask(final futures.TaskInput input) {

        final Executor executor = (Executor) this.target;
        functions.ZeroArgFunction block = (functions.ZeroArgFunction) this.payload;
        // The cancel flag is shared between the future's listener and the task, so cancelling the
        // future can stop the task.
        AtomicBoolean cancelled = new AtomicBoolean(false);
        final CancelFlagRunnable onCancel = new CancelFlagRunnable(cancelled, 1);
        FutureHandle future = input.future;
        // The listener is attached before execute, so a cancel that lands before the task starts
        // is still seen. With no future, nothing can set the flag.
        if (future != null) {
            future.addListener(onCancel, DirectExecutor.INSTANCE);
        }

        executor.execute(new CancellableTask(cancelled, input, block, 1));
        // Returns Unit at once; the work itself runs later on the executor.
        return UnitSingleton.INSTANCE;

    }

    @Override
    public void onFailure(final Exception e) {

            switch (this.kind) {
                case 0:

                    final CallbackProvider owner = (CallbackProvider) this.target;
                    final CancellationSignal cancellationSignal = (CancellationSignal) this.payload;

                    // Only an ApiException whose status code is in the retryable set counts as
                    // interrupted. Any other failure, including a non-API exception, maps to no
                    // credentials.
                    boolean interrupted = e instanceof ApiException && RetryableStatusCodes.CODES.contains(((ApiException) e).getStatusCode());

                    final String errorCode;
                    if (interrupted) {
                        errorCode = "GET_INTERRUPTED";
                    } else {
                        errorCode = "GET_NO_CREDENTIALS";
                    }

                    // If the exception has no message, the text ends in "null".
                    final String message = "During begin sign in, failure response from one tap: " + e.getMessage();

                    CredentialError error;
                    switch (errorCode) {
                        case "GET_CANCELED_TAG":
                            error = new CanceledError(message);
                            break;
                        case "GET_INTERRUPTED":
                            error = new InterruptedError(message);
                            break;
                        case "GET_NO_CREDENTIALS":
                            error = new NoCredentialError(message);
                            break;
                        default:
                            error = new UnknownError(message);
                    }

                    // A cancelled request gets no callback at all, and the error is dropped.
                    if (!CancellationChecks.isCancelled(cancellationSignal)) {
                        owner.executor().execute(new ErrorDispatcher(owner, error, 0));
                    }
                    return;
                default:

                    final IntentCallbackProvider intentCallbackProvider = (IntentCallbackProvider) this.target;
                    final CancellationSignal cancellationSignal2 = (CancellationSignal) this.payload;

                    // Same mapping as kind 0. The message names the intent path, and delivery goes
                    // through IntentErrorRunnable.
                    interrupted = e instanceof ApiException && RetryableStatusCodes.CODES.contains(((ApiException) e).getStatusCode());

                    String errorCodeIntent = interrupted ? "GET_INTERRUPTED" : "GET_NO_CREDENTIALS";

                    String message2 = "During get sign-in intent, failure response from one tap: " + e.getMessage();

                    switch (errorCodeIntent) {
                        case "GET_CANCELED_TAG":
                            error = new CanceledError(message2);
                            break;
                        case "GET_INTERRUPTED":
                            error = new InterruptedError(message2);
                            break;
                        case "GET_NO_CREDENTIALS":
                            error = new NoCredentialError(message2);
                            break;
                        default:
                            error = new UnknownError(message2);
                    }

                    // As in kind 0, a cancelled signal suppresses the callback.
                    if (!CancellationChecks.isCancelled(cancellationSignal2)) {
                        intentCallbackProvider.executor().execute(new IntentErrorRunnable(intentCallbackProvider, error, 0));
                    }
            }

    }

    public final int kind;
    public final Object target;
    public final Object payload;
}
