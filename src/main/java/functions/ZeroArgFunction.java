/*
 * Unlike OneArgFunction, invoke may throw checked exceptions.
 */
package functions;

/**
 * A function of no arguments. A failure is thrown to the caller as it is.
 */
public interface ZeroArgFunction {
    Object invoke() throws Exception;
}
