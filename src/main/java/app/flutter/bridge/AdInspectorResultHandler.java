/*
 * Adapts one Flutter MethodChannel.Result to several callbacks. replySuccess sends an int value.
 * When the ad inspector closes, the result and the inspector error are handed to
 * FlutterAdInspector.a. When a task fails, the result gets a TASK_FAILURE error carrying the
 * exception message.
 */
package app.flutter.bridge;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.OnAdInspectorClosedListener;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.googlemobileads.FlutterAdInspector;

import tasks.OnFailureCallback;

public final class AdInspectorResultHandler
    implements OnFailureCallback, OnAdInspectorClosedListener {

  public final MethodChannel.Result result;

  public AdInspectorResultHandler(MethodChannel.Result result) {
    this.result = result;
  }

  public void replySuccess(int value) {
    this.result.success(value);
  }

  @Override // com.google.android.gms.ads.OnAdInspectorClosedListener
  public void onAdInspectorClosed(AdInspectorError adInspectorError) {
    FlutterAdInspector.a(this.result, adInspectorError);
  }

  @Override // tasks.OnFailureCallback
  public void onFailure(Exception exc) {
    this.result.error("TASK_FAILURE", exc.getMessage(), null);
  }
}
