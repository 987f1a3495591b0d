/*
 * Bundles a byte source, a byte sink, a failure listener and a thread-safe event queue, so one
 * thread can pump bytes while others post pause, resume, close or error events. The close fields
 * keep their defaults, zero and nulls, until close records the outcome.
 */
package streaming;

import bytesinks.ByteSink;

import functions.OneArgFunction;

import java.util.concurrent.LinkedBlockingQueue;

import sources.ByteSource;

/**
 * One stream: bytes go from the source to the sink while control events arrive on the queue. Once
 * closed, it keeps the close code, reason and failure.
 */
public final class StreamSession {
    public StreamSession(ByteSource source, ByteSink sink, Listener listener) {
        this.source = source;
        this.sink = sink;
        this.listener = listener;
    }

    /** Runs a function on this session. */
    public Object dispatch(OneArgFunction function) {
        return function.invoke(this);
    }

    /**
     * Synchronized on the session so the three fields are set as one step; a later call overwrites
     * an earlier one.
     */
    public synchronized void close(int code, Throwable failure, String reason) {
        closeCode = code;
        closeFailure = failure;
        closeReason = reason;
    }

    public final ByteSource source;
    public final ByteSink sink;
    public final LinkedBlockingQueue<StreamEvent> events = new LinkedBlockingQueue<>();
    public final Listener listener;
    public int closeCode;
    public Throwable closeFailure;
    public String closeReason;

    /** Told when the stream fails. */
    public interface Listener {
        void invoke(StreamSession session, FailureResult result);
    }
}
