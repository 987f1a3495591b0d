/*
 * One class stands for several small functions, told apart by the kind fixed at construction.
 * invoke reads kind on every call, and target and payload must have the types that kind expects.
 */
package callbacks;

import functions.OneArgFunction;

import streaming.CloseEvent;
import streaming.StreamSession;

/**
 * A one-argument function whose kind picks the job. Kind 12 closes its StreamSession target with
 * the CloseEvent payload's code and reason and no failure; every other kind hands the value on to
 * its target function.
 */
public final class Dispatch implements OneArgFunction {
    public Dispatch(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public Object invoke(Object value) {
        // Kind 12 ignores the argument and returns the Unit singleton; other kinds throw
        // ClassCastException when target is not a OneArgFunction.
        if (kind == 12) {
            final CloseEvent event = (CloseEvent) payload;
            ((StreamSession) target).close(event.code, null, event.reason);
            return runtime.UnitSingleton.INSTANCE;
        }
        return ((OneArgFunction) target).invoke(value);
    }

    public final int kind;
    public final Object target;
    public final Object payload;
}
