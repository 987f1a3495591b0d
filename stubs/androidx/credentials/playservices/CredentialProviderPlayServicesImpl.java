// Stand-in for the sign-in service's credential provider: its two compiler-made lambdas hand a
// task's result on to the waiting request or callback. Sign-in is not rebuilt.
package androidx.credentials.playservices;

import credentialprovider.SignInCallback;
import credentialprovider.SignInRequest;

public class CredentialProviderPlayServicesImpl {
    public static void $r8$lambda$wNyRQU4FRR3qZkFIXqBcIQRWXcc(SignInRequest request, Object result) {
        request.onResult(result);
    }

    public static void $r8$lambda$NQbSk4pvJcM237tlhW3qXRMIF0Y(SignInCallback callback, Object result) {
        callback.onResult(result);
    }
}
