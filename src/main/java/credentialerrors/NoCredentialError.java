/*
 * A message-only subclass; nothing records which request found no credential.
 */
package credentialerrors;

/**
 * No credential is available for the request.
 */
public final class NoCredentialError extends CredentialError {
    public NoCredentialError(String message) {
        super(message);
    }
}
