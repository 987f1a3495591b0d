/*
 * Carries only a message; deciding whether to retry is left to callers.
 */
package credentialerrors;

/**
 * The request was interrupted; a retry may succeed.
 */
public final class InterruptedError extends CredentialError {
    public InterruptedError(String message) {
        super(message);
    }
}
