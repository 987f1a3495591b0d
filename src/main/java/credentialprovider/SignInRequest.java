/*
 * Same shape as SignInCallback, with the result passed untyped.
 */
package credentialprovider;

/**
 * A begin-sign-in request, waiting for the sign-in service's result.
 */
public interface SignInRequest {
    void onResult(Object result);
}
