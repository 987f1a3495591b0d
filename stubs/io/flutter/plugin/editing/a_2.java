// Stand-in for an obfuscated Flutter engine class: i and s report a message and return.
package io.flutter.plugin.editing;

import android.util.Log;

public class a_2 {
    public static void i(String message) {
        Log.e("Flutter", message);
    }

    public static void s(String message) {
        Log.e("Flutter", message);
    }
}
