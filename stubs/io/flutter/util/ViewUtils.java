// Stand-in for the Flutter engine's ViewUtils: a visitor over views, and a, whether a view is of
// one of the given classes.
package io.flutter.util;

import android.view.View;

public class ViewUtils {
    public interface ViewVisitor {
        boolean run(View view);
    }

    public static boolean a(Class<?>[] types, View view) {
        for (Class<?> type : types) {
            if (type.isInstance(view)) return true;
        }
        return false;
    }
}
