// Stand-in for an obfuscated ads SDK runnable: kind 6 unregisters lifecycle callbacks (b) from the
// application (a); other kinds do nothing. Ads are not rebuilt.
package com.google.android.gms.internal.ads;

import android.app.Application;

public class b12 implements Runnable {
    private final int kind;
    private final Object a;
    private final Object b;

    public b12(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        if (kind == 6) {
            ((Application) a).unregisterActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) b);
        }
    }
}
