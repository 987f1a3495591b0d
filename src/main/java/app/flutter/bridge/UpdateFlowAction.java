/*
 * Deferred action that starts a Play in-app update for UpdatePlugin and returns the unit
 * singleton. Mode 0 runs a flexible update and registers an InstallStateHandler to follow the
 * download. Any other mode runs an immediate update with no listener. Both modes first store the
 * Flutter result on the plugin, so later callbacks can answer it.
 */
package app.flutter.bridge;

import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;

import io.flutter.plugin.common.MethodChannel;

import runtime.UnitSingleton;

import functions.ZeroArgFunction;

public final class UpdateFlowAction implements ZeroArgFunction {
  public final int mode;
  public final UpdatePlugin plugin;
  public final MethodChannel.Result pendingResult;

  public UpdateFlowAction(
      UpdatePlugin plugin, MethodChannel.Result pendingResult, int mode) {
    this.mode = mode;
    this.plugin = plugin;
    this.pendingResult = pendingResult;
  }

  @Override // functions.ZeroArgFunction
  public final Object invoke() throws IntentSender.SendIntentException {
    switch (this.mode) {
      case 0:
        plugin.updateType = AppUpdateType.FLEXIBLE;
        plugin.pendingResult = this.pendingResult;
        if (plugin.appUpdateManager != null) {
          // 1276 is the request code that the resulting activity result carries back.
          plugin.appUpdateManager.startUpdateFlowForResult(plugin.appUpdateInfo, plugin.activityBridge.getActivity(),
              AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE), 1276);
        }
        if (plugin.appUpdateManager != null) {
          // Kind 1 makes the handler answer pendingResult on DOWNLOADED or on an install error,
          // and then unregister itself.
          plugin.appUpdateManager.registerListener(new InstallStateHandler(plugin, 1));
        }
        return UnitSingleton.INSTANCE;
      default:
        plugin.updateType = AppUpdateType.IMMEDIATE;
        plugin.pendingResult = this.pendingResult;
        if (plugin.appUpdateManager != null) {
          plugin.appUpdateManager.startUpdateFlowForResult(plugin.appUpdateInfo, plugin.activityBridge.getActivity(),
              AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE), 1276);
        }
        return UnitSingleton.INSTANCE;
    }
  }
}
