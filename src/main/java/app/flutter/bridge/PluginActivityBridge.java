/*
 * Implements ActivityBridge on top of Flutter's ActivityPluginBinding by forwarding getActivity to
 * the binding and registering the UpdatePlugin as an activity-result listener, so UpdatePlugin
 * must implement that listener type.
 */
package app.flutter.bridge;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public final class PluginActivityBridge implements ActivityBridge {
  public final ActivityPluginBinding binding;

  public PluginActivityBridge(ActivityPluginBinding binding) {
    this.binding = binding;
  }

  @Override // app.flutter.bridge.ActivityBridge
  public final Activity getActivity() {
    return this.binding.getActivity();
  }

  @Override // app.flutter.bridge.ActivityBridge
  public final void addResultListener(UpdatePlugin listener) {
    this.binding.addActivityResultListener(listener);
  }
}
