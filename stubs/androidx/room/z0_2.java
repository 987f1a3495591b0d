// Stand-in for an obfuscated Room lambda: the invalidation store's refresh, which clears the
// pending flag once it has run.
package androidx.room;

import functions.OneArgFunction;

public class z0_2 implements OneArgFunction {
    private final r0_2 store;

    public z0_2(r0_2 store, Object continuation, int kind) {
        this.store = store;
    }

    @Override
    public Object invoke(Object scope) {
        store.p.set(false);
        return runtime.UnitSingleton.INSTANCE;
    }
}
