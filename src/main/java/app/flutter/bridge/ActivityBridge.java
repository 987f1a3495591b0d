/*
 * Gives update code the host activity and registers an UpdatePlugin to receive activity results.
 */
package app.flutter.bridge;

import android.app.Activity;

public interface ActivityBridge {
  Activity getActivity();

  void addResultListener(UpdatePlugin listener);
}
