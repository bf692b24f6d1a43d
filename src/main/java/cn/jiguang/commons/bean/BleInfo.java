package cn.jiguang.commons.bean;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.commons.info.BluetoothInfo;

/**
 * Result of one BLE scan: the local adapter's state and the devices found.
 */
public class BleInfo {
    /** BluetoothAdapter.getState(), e.g. STATE_ON. */
    public int state;
    public boolean enabled;
    public String name;
    /**
     * Never null: it starts empty, and devices are appended in found order.
     */
    public List<BluetoothInfo> devices = new ArrayList<>();
}
