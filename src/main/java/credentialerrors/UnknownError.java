/*
 * A message-only catch-all for failures outside the other kinds.
 */
package credentialerrors;

/**
 * The request failed for a reason not known.
 */
public final class UnknownError extends CredentialError {
    public UnknownError(String message) {
        super(message);
    }
}
