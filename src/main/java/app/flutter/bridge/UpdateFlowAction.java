package app.flutter.bridge;

import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;

import io.flutter.plugin.common.MethodChannel;

import runtime.UnitSingleton;

import functions.ZeroArgFunction;

/**
 * Runs one update flow: mode 0 starts a flexible flow, and any other mode starts an immediate one.
 */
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
    // Only mode 0 registers an install listener. The immediate branch starts its flow and leaves
    // pendingResult open for another handler to settle.
    switch (this.mode) {
      case 0:
        Integer flexibleType = 0;
        UpdatePlugin updatePlugin = this.plugin;
        // updateType and pendingResult are set before the flow starts, so whatever answers the
        // call sees the current request. They are replaced even when no manager exists.
        updatePlugin.updateType = flexibleType;
        updatePlugin.pendingResult = this.pendingResult;
        AppUpdateManager appUpdateManager = updatePlugin.appUpdateManager;
        if (appUpdateManager != null) {
          AppUpdateInfo updateInfo = updatePlugin.appUpdateInfo;
          AppUpdateOptions options = AppUpdateOptions.defaultOptions(0);
          ActivityBridge activityBridge = updatePlugin.activityBridge;
          // Both branches use request code 1276, so updateType is the only record of which flow
          // ran.
          appUpdateManager.startUpdateFlowForResult(updateInfo, activityBridge.getActivity(), options, 1276);
        }
        AppUpdateManager appUpdateManager2 = updatePlugin.appUpdateManager;
        if (appUpdateManager2 != null) {
          // Kind 1 settles pendingResult on a terminal install state or an error code. Kind 0
          // would only forward statuses.
          appUpdateManager2.registerListener(new InstallStateHandler(updatePlugin, 1));
        }
        return UnitSingleton.INSTANCE;
      default:
        Integer immediateType = 1;
        UpdatePlugin updatePlugin2 = this.plugin;
        updatePlugin2.updateType = immediateType;
        updatePlugin2.pendingResult = this.pendingResult;
        AppUpdateManager appUpdateManager3 = updatePlugin2.appUpdateManager;
        if (appUpdateManager3 != null) {
          AppUpdateInfo updateInfo2 = updatePlugin2.appUpdateInfo;
          AppUpdateOptions options2 = AppUpdateOptions.defaultOptions(1);
          ActivityBridge activityBridge2 = updatePlugin2.activityBridge;
          appUpdateManager3.startUpdateFlowForResult(updateInfo2, activityBridge2.getActivity(), options2, 1276);
        }
        return UnitSingleton.INSTANCE;
    }
  }
}
