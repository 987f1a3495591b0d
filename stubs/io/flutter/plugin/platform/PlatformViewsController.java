// Stand-in for the Flutter engine's PlatformViewsController: this stand-in shows no platform views,
// so b has none to update.
package io.flutter.plugin.platform;

public class PlatformViewsController {
    public static void b(PlatformViewsController controller) {
    }
}
