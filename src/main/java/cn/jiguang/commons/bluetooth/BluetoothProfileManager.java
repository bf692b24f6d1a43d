/*
 * Asks the adapter for headset and A2DP profile proxies and keeps the ones the system hands back,
 * so isConnected can ask each whether a device is connected. Proxies arrive later on the listener,
 * so isConnected called right after init may find none and answer false. release closes every held
 * proxy and forgets it.
 */
package cn.jiguang.commons.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the headset and A2DP profile proxies, which tell whether a device is connected.
 * Proxies arrive asynchronously through the service listener.
 */
public class BluetoothProfileManager {
    private static final int[] PROFILES = {BluetoothProfile.HEADSET, BluetoothProfile.A2DP};

    /**
     * A concurrent map, because the listener callbacks write it and isConnected reads it, possibly
     * on different threads.
     */
    private final Map<Integer, BluetoothProfile> proxies = new ConcurrentHashMap<>();

    private final BluetoothProfile.ServiceListener listener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            proxies.put(profile, proxy);
        }

        @Override
        public void onServiceDisconnected(int profile) {
            proxies.remove(profile);
        }
    };

    public void init(Context context, BluetoothAdapter adapter) {
        for (int profile : PROFILES) {
            // The call returns at once; the proxy comes later through onServiceConnected.
            adapter.getProfileProxy(context, listener, profile);
        }
    }

    public void release(BluetoothAdapter adapter) {
        for (Map.Entry<Integer, BluetoothProfile> entry : proxies.entrySet()) {
            adapter.closeProfileProxy(entry.getKey(), entry.getValue());
        }
        proxies.clear();
    }

    /** True when any held profile reports the device as connected. */
    public boolean isConnected(BluetoothDevice device) {
        // Checks each held proxy in turn; with none held, the answer is false.
        for (BluetoothProfile proxy : proxies.values()) {
            if (proxy.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED) {
                return true;
            }
        }
        return false;
    }
}
