/*
 * The private constructor guarantees one shared instance, standing for a function result with no
 * value.
 */
package runtime;

/**
 * The single "no value" result that functions return when they have nothing to give back.
 */
public final class UnitSingleton {
    public static final UnitSingleton INSTANCE = new UnitSingleton();

    private UnitSingleton() {}

    @Override
    public String toString() {
        return "Unit";
    }
}
