/*
 * Only a final reference; answering it once is up to whoever reads result.
 */
package methodcalls;

import io.flutter.plugin.common.MethodChannel;

/**
 * Holds the reply of a method call that is answered later.
 */
public final class MethodCallHolder {
    public MethodCallHolder(MethodChannel.Result result) {
        this.result = result;
    }

    public final MethodChannel.Result result;
}
