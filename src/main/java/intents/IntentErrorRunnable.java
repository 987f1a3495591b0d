/*
 * run calls provider.callback() on whatever thread runs it; provider.executor() is never consulted
 * here, so the thread is chosen by whoever runs this object.
 */
package intents;

import credentialerrors.CredentialError;

/**
 * Delivers one CredentialError to a sign-in-intent owner's callback. Every kind delivers the same
 * way; the kind only tells which caller posted it.
 */
public final class IntentErrorRunnable implements Runnable {
    public IntentErrorRunnable(IntentCallbackProvider provider, CredentialError error, int kind) {
        this.kind = kind;
        this.provider = provider;
        this.error = error;
    }

    @Override
    public void run() {
        provider.callback().onError(error);
    }

    public final int kind;
    public final IntentCallbackProvider provider;
    public final CredentialError error;
}
