package app.flutter.bridge;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * Same delegation as PluginActivityBridge: every call goes straight to the binding.
 */
public final class PluginActivityBridgeAlt implements ActivityBridge {
  public final ActivityPluginBinding binding;

  public PluginActivityBridgeAlt(ActivityPluginBinding binding) {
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
