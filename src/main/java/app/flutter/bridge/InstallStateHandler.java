package app.flutter.bridge;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallErrorCode;
import com.google.android.play.core.install.model.InstallStatus;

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
        if (plugin.eventSink != null) {
          plugin.eventSink.success(state.installStatus());
        }
        return;
      default:
        if (plugin.eventSink != null) {
          plugin.eventSink.success(state.installStatus());
        }
        // DOWNLOADED answers the pending call with success.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
          if (plugin.pendingResult != null) {
            plugin.pendingResult.success(null);
          }
          // The result is cleared and this listener removed after replying, so a later state update
          // cannot answer the same Result twice and later flows do not add up listeners.
          plugin.pendingResult = null;
          plugin.appUpdateManager.unregisterListener(this);
        } else if (state.installErrorCode() != InstallErrorCode.NO_ERROR) {
          if (plugin.pendingResult != null) {
            plugin.pendingResult.error("Error during installation", String.valueOf(state.installErrorCode()), null);
          }
          plugin.pendingResult = null;
          plugin.appUpdateManager.unregisterListener(this);
        }
        return;
    }
  }
}
