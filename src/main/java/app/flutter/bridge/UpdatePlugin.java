/*
 * Connects Play in-app updates to Flutter. Attaching to the engine opens both channels and builds
 * one AppUpdateManager. Attaching to an activity wraps the binding in a PluginActivityBridge and
 * registers the plugin for activity results. checkForUpdate keeps the fetched AppUpdateInfo and
 * replies with a map of its fields, and the two start calls hand the plugin, the reply and the
 * flow type to UpdateFlowAction. onActivityResult settles whatever reply sits in pendingResult,
 * and onListen registers an InstallStateHandler for install states.
 */
package app.flutter.bridge;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * In-app update plugin. The method channel checks for an update and starts the flexible or the
 * immediate flow; the event channel streams install statuses. Both flows use request code 1276.
 */
public final class UpdatePlugin implements FlutterPlugin, ActivityAware,
    MethodChannel.MethodCallHandler, EventChannel.StreamHandler,
    PluginRegistry.ActivityResultListener {
  public static final String METHOD_CHANNEL = "app.flutter.bridge/update";
  public static final String EVENT_CHANNEL = "app.flutter.bridge/update_events";

  /**
   * Null until Dart listens on the event channel, and null again after it cancels.
   */
  public EventChannel.EventSink eventSink;
  /**
   * A reply left open until an activity result settles it; it is cleared after being answered so
   * it is never answered twice.
   */
  public MethodChannel.Result pendingResult;
  /** 0 for the flexible flow, 1 for the immediate one, null before either starts. */
  public Integer updateType;
  public AppUpdateManager appUpdateManager;
  public AppUpdateInfo appUpdateInfo;
  public ActivityBridge activityBridge;

  @Override // io.flutter.embedding.engine.plugins.FlutterPlugin
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    new MethodChannel(binding.getBinaryMessenger(), METHOD_CHANNEL).setMethodCallHandler(this);
    new EventChannel(binding.getBinaryMessenger(), EVENT_CHANNEL).setStreamHandler(this);
    appUpdateManager = AppUpdateManagerFactory.create(binding.getApplicationContext());
  }

  @Override // io.flutter.embedding.engine.plugins.activity.ActivityAware
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    activityBridge = new PluginActivityBridge(binding);
    // From here on, results for this activity reach onActivityResult.
    activityBridge.addResultListener(this);
  }

  @Override // io.flutter.plugin.common.MethodChannel.MethodCallHandler
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    try {
      switch (call.method) {
        case "checkForUpdate":
          // The reply is sent later from the task listeners, after onMethodCall has returned, so a
          // throw inside the success listener is not caught by this try.
          appUpdateManager.getAppUpdateInfo()
              .addOnSuccessListener(info -> {
                appUpdateInfo = info;
                final Map<String, Object> out = new HashMap<>();
                out.put("updateAvailability", info.updateAvailability());
                out.put("availableVersionCode", info.availableVersionCode());
                out.put("installStatus", info.installStatus());
                out.put("immediateAllowed", info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE));
                out.put("flexibleAllowed", info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE));
                result.success(out);
              })
              .addOnFailureListener(new AdInspectorResultHandler(result)::onFailure);
          break;
        case "startFlexibleUpdate":
          new UpdateFlowAction(this, result, 0).invoke();
          break;
        case "performImmediateUpdate":
          new UpdateFlowAction(this, result, 1).invoke();
          break;
        default:
          result.notImplemented();
      }
    } catch (Exception e) {
      result.error("UPDATE_ERROR", e.getMessage(), null);
      // This reply was just answered with an error. If it had already been stored as
      // pendingResult, dropping it stops onActivityResult from answering it again; a pending reply
      // from another call is kept.
      if (pendingResult == result) pendingResult = null;
    }
  }

  @Override // io.flutter.plugin.common.EventChannel.StreamHandler
  public void onListen(Object arguments, EventChannel.EventSink events) {
    eventSink = events;
    if (appUpdateManager != null) appUpdateManager.registerListener(new InstallStateHandler(this, 0));
  }

  @Override // io.flutter.plugin.common.EventChannel.StreamHandler
  public void onCancel(Object arguments) {
    eventSink = null;
  }

  /** Settles the immediate flow: done when the user let it run, an error when not. */
  @Override // io.flutter.plugin.common.PluginRegistry.ActivityResultListener
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // Returning false leaves other request codes to other listeners.
    if (requestCode != 1276) return false;
    // Only an immediate flow is settled here; a flexible flow's result is still consumed by
    // returning true.
    if (pendingResult != null && updateType != null && updateType == AppUpdateType.IMMEDIATE) {
      if (resultCode == Activity.RESULT_OK) {
        pendingResult.success(null);
      } else if (resultCode == Activity.RESULT_CANCELED) {
        // Activity.RESULT_CANCELED is 0, so the details read "0"; any other non-OK code lands in
        // the next branch with its number as the details.
        pendingResult.error("USER_DENIED_UPDATE", String.valueOf(resultCode), null);
      } else {
        pendingResult.error("IN_APP_UPDATE_FAILED", String.valueOf(resultCode), null);
      }
      pendingResult = null;
    }
    return true;
  }
}
