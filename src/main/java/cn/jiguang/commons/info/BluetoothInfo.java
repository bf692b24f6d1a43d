/*
 * Carries the string attributes of one Bluetooth device, each null until assigned, and toString
 * quotes each field for logging.
 */
package cn.jiguang.commons.info;

import com.huawei.hms.adapter.a_2;

public class BluetoothInfo {
    public String name;
    public String mac;
    public String device;
    public String state;
    public String hwType;
    public String flags;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("").append(name).append("', mac='").append(mac)
                .append("', device='").append(device).append("', state='").append(state).append("', hwType='").append(hwType)
                .append("', flags='");
        return a_2.g(flags, "'}", builder);
    }
}
