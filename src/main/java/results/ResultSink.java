/*
 * Declares a one-method receiver for a single result value.
 */
package results;

/**
 * Takes one result.
 */
public interface ResultSink {
    void complete(Object value);
}
