/*
 * Turns a network's capabilities into a map from five transport names to booleans, asking the
 * platform once per transport through one null-tolerant check.
 */
package network;

import android.net.NetworkCapabilities;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The network types that a network's capabilities name, each true or false; all false without a
 * network.
 */
public final class NetworkStateMapper {
    private NetworkStateMapper() {}

    public static Map<String, Boolean> toMap(NetworkCapabilities capabilities) {
        // LinkedHashMap keeps insertion order, so the keys always come out as wifi, mobile,
        // ethernet, vpn, bluetooth.
        final Map<String, Boolean> state = new LinkedHashMap<>();
        state.put("wifi", has(capabilities, NetworkCapabilities.TRANSPORT_WIFI));
        state.put("mobile", has(capabilities, NetworkCapabilities.TRANSPORT_CELLULAR));
        state.put("ethernet", has(capabilities, NetworkCapabilities.TRANSPORT_ETHERNET));
        state.put("vpn", has(capabilities, NetworkCapabilities.TRANSPORT_VPN));
        state.put("bluetooth", has(capabilities, NetworkCapabilities.TRANSPORT_BLUETOOTH));
        return state;
    }

    private static boolean has(NetworkCapabilities capabilities, int transport) {
        // Null capabilities short-circuit to false before hasTransport is called, so every key
        // reads false.
        return capabilities != null && capabilities.hasTransport(transport);
    }
}
