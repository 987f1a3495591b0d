/*
 * Checked and abstract, so callers only ever see its message-bearing subclasses.
 */
package credentialerrors;

/**
 * A failed credential request, told to the request's callback.
 */
public abstract class CredentialError extends Exception {
    protected CredentialError(String message) {
        super(message);
    }
}
