/*
 * Carries only a message; no cause or extra data is stored.
 */
package credentialerrors;

/**
 * The user cancelled the request.
 */
public final class CanceledError extends CredentialError {
    public CanceledError(String message) {
        super(message);
    }
}
