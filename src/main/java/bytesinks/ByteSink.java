/*
 * One write takes a whole byte array, and failures surface as IOException.
 */
package bytesinks;

import java.io.IOException;

/**
 * Takes bytes.
 */
public interface ByteSink {
    void write(byte[] data) throws IOException;
}
