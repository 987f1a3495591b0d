package intents;

/**
 * The owner of a sign-in-intent request: a callback and the executor that it runs on, as for a
 * begin-sign-in request.
 */
public interface IntentCallbackProvider extends callbacks.CallbackProvider {
}
