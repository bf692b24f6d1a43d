package cn.jiguang.commons.security;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permission checks against the context in ContextHolder; no context means not granted.
 */
public final class PermissionChecker {
    private PermissionChecker() {
    }

    /**
     * API 31+: BLUETOOTH_SCAN and BLUETOOTH_CONNECT. Below: BLUETOOTH, BLUETOOTH_ADMIN and a location
     * permission (fine from API 29, fine or coarse before), which BLE scans need there.
     */
    public static boolean hasBluetoothPermissions() {
        // From API 31 no location permission is needed, only the two Bluetooth permissions.
        if (Build.VERSION.SDK_INT >= 31) {
            return isGranted(Manifest.permission.BLUETOOTH_SCAN)
                    && isGranted(Manifest.permission.BLUETOOTH_CONNECT);
        }
        boolean location = hasFineLocationPermission()
                || (Build.VERSION.SDK_INT < 29 && hasCoarseLocationPermission());
        // All three checks must pass.
        return isGranted(Manifest.permission.BLUETOOTH)
                && isGranted(Manifest.permission.BLUETOOTH_ADMIN) && location;
    }

    public static boolean hasWifiStatePermission() {
        return isGranted(Manifest.permission.ACCESS_WIFI_STATE);
    }

    public static boolean hasFineLocationPermission() {
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasCoarseLocationPermission() {
        return isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static boolean isGranted(String permission) {
        Context context = ContextHolder.getContext();
        // Context.checkSelfPermission needs API 23 or later.
        return context != null
                && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
