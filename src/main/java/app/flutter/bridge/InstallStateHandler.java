package app.flutter.bridge;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

/**
 * Kind 0 only streams install statuses to the event sink. Any other kind also settles the pending
 * method call.
 */
public final class InstallStateHandler implements InstallStateUpdatedListener {
  public final int kind;
  public final UpdatePlugin plugin;

  public InstallStateHandler(UpdatePlugin plugin, int kind) {
    this.kind = kind;
    this.plugin = plugin;
  }

  @Override // com.google.android.play.core.install.InstallStateUpdatedListener
  public final void onStateUpdate(InstallState state) {
    switch (this.kind) {
      case 0:
        UpdatePlugin updatePlugin = this.plugin;
        EventChannel.EventSink eventSink = updatePlugin.eventSink;
        if (eventSink != null) {
          eventSink.success(state.installStatus());
          return;
        }
        return;
      default:
        UpdatePlugin updatePlugin2 = this.plugin;
        EventChannel.EventSink eventSink2 = updatePlugin2.eventSink;
        if (eventSink2 != null) {
          eventSink2.success(state.installStatus());
        }
        // Status 11 answers the pending call with success.
        if (state.installStatus() == 11) {
          MethodChannel.Result result = updatePlugin2.pendingResult;
          if (result != null) {
            result.success(null);
          }
          // The result is cleared and this listener removed after replying, so a later state update
          // cannot answer the same Result twice and later flows do not add up listeners.
          updatePlugin2.pendingResult = null;
          updatePlugin2.appUpdateManager.unregisterListener(this);
        } else if (state.installErrorCode() != 0) {
          MethodChannel.Result result2 = updatePlugin2.pendingResult;
          if (result2 != null) {
            result2.error("Error during installation", String.valueOf(state.installErrorCode()), null);
          }
          updatePlugin2.pendingResult = null;
          updatePlugin2.appUpdateManager.unregisterListener(this);
        }
        return;
    }
  }
}
