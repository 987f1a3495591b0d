// Stand-in for an obfuscated Flutter engine class: i reports a message and returns.
package io.flutter.plugin.editing;

import android.util.Log;

public class a_2 {
    public static void i(String message) {
        Log.e("Flutter", message);
    }
}
