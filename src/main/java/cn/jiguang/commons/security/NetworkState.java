/*
 * Answers whether the default network runs over Wi-Fi or over cellular by reading its
 * NetworkCapabilities. Both public checks share activeHasTransport, which returns false whenever
 * any step yields nothing.
 */
package cn.jiguang.commons.security;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import cn.jiguang.commons.log.LogUtil;

/**
 * Transport of the active (default) network. Needs ACCESS_NETWORK_STATE; any failure reads as
 * not connected.
 */
public final class NetworkState {
    private static final String TAG = "NetworkState";

    private NetworkState() {
    }

    public static boolean isWifiConnected() {
        return activeHasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean isMobileConnected() {
        return activeHasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    private static boolean activeHasTransport(int transport) {
        try {
            Context context = ContextHolder.getContext();
            if (context == null) {
                return false;
            }
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm != null ? cm.getActiveNetwork() : null;
            // cm is non-null here, because network is non-null only when cm was.
            NetworkCapabilities caps = network != null ? cm.getNetworkCapabilities(network) : null;
            // No capabilities, for example when the network went away between the two calls, gives
            // false.
            return caps != null && caps.hasTransport(transport);
        } catch (Exception e) {
            // Exceptions are logged and read as not connected, so callers never see a throw.
            LogUtil.warn(TAG, "net:err:" + e.getMessage());
            return false;
        }
    }
}
