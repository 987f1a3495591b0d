// Stand-in for the mobile ads plugin's FlutterAdInspector reply: success when the inspector closed
// without an error, otherwise an error reply built from the error.
package io.flutter.plugins.googlemobileads;

import com.google.android.gms.ads.AdInspectorError;

import io.flutter.plugin.common.MethodChannel;

public final class FlutterAdInspector {
    private FlutterAdInspector() {}

    public static void a(MethodChannel.Result result, AdInspectorError error) {
        if (error == null) result.success(null);
        else result.error(Integer.toString(error.getCode()), error.getMessage(), error.getDomain());
    }
}
