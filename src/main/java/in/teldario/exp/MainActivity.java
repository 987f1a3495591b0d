/*
 * Wires the SMS method channel into the Flutter engine once the engine is configured, passing this
 * activity as the context; SmsBridge keeps only the application context.
 */
package in.teldario.exp;

import in.teldario.exp.sms.SmsBridge;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Hosts the Flutter engine and registers the native SMS channel.
 */
public final class MainActivity extends FlutterFragmentActivity {
    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        SmsBridge.register(
            flutterEngine.getDartExecutor().getBinaryMessenger(), this);
    }
}
