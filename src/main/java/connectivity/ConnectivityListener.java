/*
 * Pairs an event sink with its owning plugin, so the listener can reach the plugin's
 * ConnectivityManager through owner. Neither class has behaviour here, only final references set
 * at construction.
 */
package connectivity;

import android.net.ConnectivityManager;

import io.flutter.plugin.common.EventChannel;

/**
 * Streams the network state to an event sink; its owner holds the ConnectivityManager.
 */
public final class ConnectivityListener {
    public ConnectivityListener(Owner owner, EventChannel.EventSink sink) {
        this.owner = owner;
        this.sink = sink;
    }

    public final Owner owner;
    public final EventChannel.EventSink sink;

    /** The connectivity plugin that the listener belongs to. */
    public static final class Owner {
        public Owner(ConnectivityManager connectivityManager) {
            this.connectivityManager = connectivityManager;
        }

        public final ConnectivityManager connectivityManager;
    }
}
