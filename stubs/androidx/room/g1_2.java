// Stand-in for an obfuscated Room lambda made with a kind: a function that does nothing.
package androidx.room;

import functions.OneArgFunction;

public class g1_2 implements OneArgFunction {
    public final int kind;

    public g1_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object p1) {
        return runtime.UnitSingleton.INSTANCE;
    }
}
