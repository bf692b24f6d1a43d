/*
 * Holds one Wi-Fi scan entry seen at a given time. toString quotes the string fields and leaves
 * time and level bare.
 */
package cn.jiguang.commons.info;

import com.huawei.hms.adapter.a_2;

public class LocationWifiInfo {
    public long time;
    public String ssid;
    public String state;
    public int level;
    public String macAddress;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("JLocationWifiInfo{time=").append(time).append(", ssid='").append(ssid)
                .append("', state='").append(state).append("', level=").append(level).append(", macAddress='");
        return a_2.g(macAddress, "'}", builder);
    }

}
