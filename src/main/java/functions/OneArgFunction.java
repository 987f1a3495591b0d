/*
 * Untyped: argument and result are Object, so callers cast.
 */
package functions;

/**
 * A function of one argument.
 */
public interface OneArgFunction {
    Object invoke(Object p1);
}
