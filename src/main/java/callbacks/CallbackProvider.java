/*
 * Both accessors are plain getters; nothing here posts the callback onto the executor, which is
 * left to whoever reports the error.
 */
package callbacks;

import credentialerrors.CredentialError;

import java.util.concurrent.Executor;

/**
 * The owner of a credential request: the callback that hears its outcome, and the executor that
 * the callback runs on.
 */
public interface CallbackProvider {
    ErrorCallback callback();

    Executor executor();

    /** Hears a request's failure. */
    interface ErrorCallback {
        void onError(CredentialError error);
    }
}
