/*
 * Declares a pull-style source that is polled for its next chunk of bytes.
 */
package sources;

import java.io.IOException;

/**
 * Gives the next bytes that it has; an empty array when it has none yet.
 */
public interface ByteSource {
    byte[] read() throws IOException;
}
