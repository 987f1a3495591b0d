/*
 * Adds UpdatePlugin to the engine's plugin registry.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's plugins with the engine; FlutterFragmentActivity.configureFlutterEngine finds
 * it by name.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new app.flutter.bridge.UpdatePlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin UpdatePlugin", e);
        }
    }
}
