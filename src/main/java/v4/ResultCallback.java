/*
 * Declares the success and error replies through which a single call is answered.
 */
package v4;

/**
 * The reply to one call: a value, or an error with a code, a message and details.
 */
public interface ResultCallback {
    void success(Object result);

    void error(String code, String message, Object details);
}
