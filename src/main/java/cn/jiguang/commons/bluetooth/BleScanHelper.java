/*
 * Gathers scan findings into one BluetoothInfo record per MAC address and packs them, with the
 * adapter's state, into a BleInfo. The order of calls matters: reset empties the earlier scan,
 * prepare notes paired addresses, addDevice takes each finding, and buildBleInfo reads the result.
 * A device is marked bonded only if prepare ran before it was added. Connection state comes from
 * the BluetoothProfileManager passed in. Every public method synchronizes on the helper, so scan
 * callbacks on other threads cannot interleave with the build step.
 */
package cn.jiguang.commons.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import cn.jiguang.commons.bean.BleInfo;
import cn.jiguang.commons.info.BluetoothInfo;

/**
 * Turns scan results into BluetoothInfo entries, one per device address, in the order found.
 */
public class BleScanHelper {
    private final BluetoothProfileManager profileManager;
    /**
     * Keyed by MAC address, and the insertion order keeps devices in the order they were first
     * found; the first sighting of an address wins.
     */
    private final Map<String, BluetoothInfo> devices = new LinkedHashMap<>();
    /**
     * Addresses noted by prepare; addDevice reads them to tell a bonded device from one that was
     * only found.
     */
    private final Set<String> bondedAddresses = new HashSet<>();

    public BleScanHelper(BluetoothProfileManager profileManager) {
        this.profileManager = profileManager;
    }

    /**
     * Empties both collections so the next scan starts fresh; without this, addresses from an
     * earlier scan would block the same devices from being re-added.
     */
    public synchronized void reset() {
        devices.clear();
        bondedAddresses.clear();
    }

    /** Notes the adapter's paired devices, so found ones can be marked "bonded". */
    public synchronized void prepare(BluetoothAdapter adapter) {
        // getBondedDevices may give null, so the loop runs only on a real set.
        Set<BluetoothDevice> bonded = adapter.getBondedDevices();
        if (bonded != null) {
            for (BluetoothDevice device : bonded) {
                bondedAddresses.add(device.getAddress());
            }
        }
    }

    /** Takes a ScanResult or a BluetoothDevice; anything else, or a repeated address, is skipped. */
    public synchronized void addDevice(Object found) {
        // A ScanResult supplies both the device and its advertised record, while a bare
        // BluetoothDevice has no record, so the name fallback and flags are not available for it.
        ScanResult result = found instanceof ScanResult ? (ScanResult) found : null;
        BluetoothDevice device = result != null ? result.getDevice()
                : found instanceof BluetoothDevice ? (BluetoothDevice) found : null;
        // A later result for an address that is already known is dropped, not merged into the
        // first record.
        if (device == null || devices.containsKey(device.getAddress())) {
            return;
        }
        ScanRecord record = result != null ? result.getScanRecord() : null;
        BluetoothInfo info = new BluetoothInfo();
        info.mac = device.getAddress();
        info.name = device.getName();
        // The advertised name is used only when the device itself reports no name.
        if (info.name == null && record != null) {
            info.name = record.getDeviceName();
        }
        BluetoothClass btClass = device.getBluetoothClass();
        // The device class is stored as decimal text; for example, a class value of 1028 becomes
        // "1028". With no class it is null.
        info.device = btClass != null ? String.valueOf(btClass.getDeviceClass()) : null;
        // Precedence is connected on any profile, then bonded, then found.
        info.state = profileManager.isConnected(device) ? "connected"
                : bondedAddresses.contains(info.mac) ? "bonded" : "found";
        info.hwType = typeName(device.getType());
        // The advertise flags are stored as decimal text; a bare device has no record, so its
        // flags are null.
        info.flags = record != null ? String.valueOf(record.getAdvertiseFlags()) : null;
        devices.put(info.mac, info);
    }

    public synchronized BleInfo buildBleInfo(BluetoothAdapter adapter) {
        BleInfo bleInfo = new BleInfo();
        bleInfo.state = adapter.getState();
        bleInfo.enabled = adapter.isEnabled();
        bleInfo.name = adapter.getName();
        // The list is new, so later adds do not change a BleInfo that was already built, but the
        // BluetoothInfo objects are shared with the helper.
        bleInfo.devices.addAll(devices.values());
        return bleInfo;
    }

    public synchronized String getSummary() {
        return "ble scan: " + devices.size() + " device(s), " + bondedAddresses.size() + " bonded";
    }

    /**
     * Maps the platform device type to a short label; any value other than the three listed reads
     * as unknown.
     */
    private static String typeName(int type) {
        switch (type) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                return "classic";
            case BluetoothDevice.DEVICE_TYPE_LE:
                return "le";
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                return "dual";
            default:
                return "unknown";
        }
    }
}
