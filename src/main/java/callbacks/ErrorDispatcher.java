package callbacks;

import credentialerrors.CredentialError;

/**
 * Delivers one CredentialError to the owner's callback. It is posted to the owner's executor, so
 * onError runs there and not on the thread that failed.
 */
public final class ErrorDispatcher implements Runnable {
    public ErrorDispatcher(CallbackProvider owner, CredentialError error, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void run() {

            // Every kind delivers the same way. Kind 0 comes from CredentialCallbackAdapter and
            // kind 1 from ForwardingFunction.
            switch (this.kind) {
                case 0:
                    this.owner.callback().onError(this.error);
                    return;
                case 1:
                    this.owner.callback().onError(this.error);
                    return;
                default:
                    this.owner.callback().onError(this.error);
                    return;
            }

    }
    public final int kind;
    public final CallbackProvider owner;
    public final CredentialError error;
}
