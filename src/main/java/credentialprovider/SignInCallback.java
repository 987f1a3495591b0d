/*
 * One call per result, with the result passed untyped as Object.
 */
package credentialprovider;

/**
 * Hears the result of a sign-in-intent request.
 */
public interface SignInCallback {
    void onResult(Object result);
}
