/*
 * Reads Wi-Fi and network-interface data: DHCP values, the connection info, IPv6 and IPv4
 * addresses, the wlan0 MAC, configured networks and filtered scan results. DHCP and connection
 * details come through ObjectCache, while getDhcpInfo and getConnectionInfo query the WifiManager
 * directly. getWifiManager is the shared gate: it checks the Wi-Fi state permission on every call
 * and caches the manager in a static field. Failures are logged and turned into null, -1, an empty
 * string or an empty list, depending on the method, instead of being thrown.
 */
package cn.jiguang.commons.security;

import logging.Logger;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import cn.jiguang.commons.cache.ObjectCache;
import cn.jiguang.commons.log.LogUtil;
import cn.jiguang.commons.report.ErrorReporter;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wi-Fi related utilities
 */
public abstract class WifiUtils {
    
    private static final String TAG = "WifiUtils";
    /**
     * Filled on the first successful getWifiManager call and reused after that. It is not
     * synchronized, so two early threads may each fetch the same system service.
     */
    private static WifiManager wifiManager;

    // 常量定义
    private static final String NULL_IP = "0.0.0.0";           // 无效IP地址
    /**
     * Joins several IPv6 addresses into one string, for example "fe80::1&2001:db8::5".
     */
    private static final String IPV6_DELIMITER = "&";          // IPv6地址分隔符

    public static DhcpInfo getDhcpInfo() {
        WifiManager manager = getWifiManager();

        if (manager == null) {
            return null;
        }

        try {            
            return manager.getDhcpInfo();
        } catch (Exception e) {
            Logger.logException(e, new StringBuilder("dhcp:err:"), TAG);
        }
        return null;
    }

    /**
     * Returns null without touching the cache when the permission check in getWifiManager fails,
     * even if a value is cached.
     */
    public static DhcpInfo getCachedDhcpInfo() {
        if (getWifiManager() == null) {
            return null;
        }

        try {
            return (DhcpInfo) ObjectCache.getInstance().get(DhcpInfo.class, 1602);
        } catch (Exception e) {
            Logger.logException(e, new StringBuilder("dhcp:err:"), TAG);
            return null;
        }
    }

    /**
     * Returns the raw int from DhcpInfo, with -1 when no info is available; intToIp turns it into
     * dotted form.
     */
    public static int getIpAddress() {
        DhcpInfo dhcpInfo = getCachedDhcpInfo();
        return dhcpInfo != null ? dhcpInfo.ipAddress : -1;
    }


    /**
     * Returns null when neither mobile data nor Wi-Fi is connected, when no matching interface has
     * an IPv6 address, or on any Throwable.
     */
    public static String getIpv6Addresses() {
        try {
            boolean mobileEnabled = NetworkState.isMobileConnected();
            boolean wifiEnabled = NetworkState.isWifiConnected();

            // 数据网络和WiFi都未启用，直接返回
            if (!mobileEnabled && !wifiEnabled) {
                return null;
            }

            List<String> mobileIpv6List = new ArrayList<>();
            List<String> wifiIpv6List = new ArrayList<>();

            // Interfaces are matched by name: names containing rmnet or ccmni count as mobile and
            // names containing wlan0 count as Wi-Fi, and each kind counts only while its network
            // is connected.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String interfaceName = networkInterface.getName().toLowerCase();

                // 检查接口类型是否符合条件
                boolean isMobileInterface = mobileEnabled && (interfaceName.contains("rmnet") || interfaceName.contains("ccmni"));
                boolean isWifiInterface = wifiEnabled && interfaceName.contains("wlan0");

                if (!isMobileInterface && !isWifiInterface) {
                    continue;
                }

                List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
                List<String> ipv6List = new ArrayList<>();
                // An interface's IPv6 addresses are kept only if it also has a non-loopback IPv4
                // address; an IPv6-only interface gives nothing.
                boolean hasIpv4 = false;

                // 收集当前接口的所有IP地址
                for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                    InetAddress address = interfaceAddress.getAddress();
                    if (address.isLoopbackAddress()) continue;

                    if (address instanceof Inet6Address) {
                        ipv6List.add(address.getHostAddress());
                    } else if (address instanceof Inet4Address) {
                        hasIpv4 = true;
                    }
                }

                // 只有当接口有IPv4地址时才收集其IPv6
                if (hasIpv4) {
                    // Each list gathers addresses from every matching interface of its kind, in
                    // enumeration order, and duplicates are not removed.
                    if (isMobileInterface) {
                        mobileIpv6List.addAll(ipv6List);
                    }
                    if (isWifiInterface) {
                        wifiIpv6List.addAll(ipv6List);
                    }
                }
            }

            // 优先返回数据网络接口的IPv6，然后是WiFi接口的IPv6
            if (mobileEnabled && !mobileIpv6List.isEmpty()) {
                // Mobile addresses win: Wi-Fi addresses are returned only when the mobile list is
                // empty.
                return TextUtils.join(IPV6_DELIMITER, mobileIpv6List);
            }
            if (wifiEnabled && !wifiIpv6List.isEmpty()) {
                return TextUtils.join(IPV6_DELIMITER, wifiIpv6List);
            }

        } catch(Throwable t) {
            Logger.logThrowable(t, new StringBuilder("ipv6:err:"), TAG);
        }
        return null;
    }

    /**
     * Falls back to the wlan0 address when the first source gives null or an empty string. A
     * result that fails StringUtils.isValidMac becomes "" rather than null.
     */
    public static String getMacAddress() {
        String mac = getSystemMac();

        if (TextUtils.isEmpty(mac)) {
            mac = getWlanMacAddress();
        }

        if (StringUtils.isValidMac(mac)) {
            return mac;
        }
        return "";
    }

    /**
     * 获取WiFi接口的MAC地址
     */
    public static String getWlanMacAddress() {
        // Only the first interface named wlan0 is examined, case-insensitively. If its hardware
        // address is null, the method returns null without looking further.
        try {

            List<NetworkInterface> interfaces = getNetworkInterfaces();

            if (interfaces == null || interfaces.isEmpty()) {
                return null;
            }

            for (NetworkInterface networkInterface : interfaces) {

                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }

                StringBuilder macBuilder = new StringBuilder();
                // Each byte becomes two uppercase hex digits followed by a colon. A negative Java
                // byte formats as its unsigned value, so 0xAB gives "AB", not a sign-extended
                // value.
                for (byte b : macBytes) {
                    macBuilder.append(String.format("%02X:", b));
                }
                // Removes the trailing colon, so six bytes give a string such as
                // "02:1A:2B:3C:4D:5E". An empty array gives "".
                if (macBuilder.length() > 0) {
                    macBuilder.deleteCharAt(macBuilder.length() - 1);
                }
                return macBuilder.toString();
            }
            return null;
        } catch (Exception e) {
            Logger.logException(e, new StringBuilder("mac:err:"), TAG);
        }
        return null;
    }

    public static String getSystemMac() {
        return null;
    }

    /**
     * Returns an empty list, not null, when the interfaces cannot be listed.
     */
    public static List<NetworkInterface> getNetworkInterfaces() {
        try {
            return Collections.list(NetworkInterface.getNetworkInterfaces());
        } catch (Exception e) {
            Logger.logException(e, new StringBuilder("net:err:interfaces:"), TAG);
            return Collections.emptyList();
        }
    }

    /**
     * 获取本地IPv4地址
     */
    public static String getLocalIpv4Address() {
        // Returns the first non-loopback IPv4 address in the interface order the system reports,
        // with no preference for Wi-Fi or mobile. Returns "" when there is none or on error.
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e, new StringBuilder("ip:err:"), TAG);
        }
        return "";
    }

    public static String intToIp(int ip) {
        StringBuilder sb = new StringBuilder(15); // "xxx.xxx.xxx.xxx" 最大长度15
        // The masks keep each byte in 0..255 even though >> carries the sign bit down from a
        // negative int.
        sb.append(ip & 0xFF)
          .append('.')
          .append((ip >> 8) & 0xFF)
          .append('.')
          .append((ip >> 16) & 0xFF)
          .append('.')
          .append((ip >> 24) & 0xFF);

        String result = sb.toString();
        return TextUtils.equals(result, NULL_IP) ? "" : result;
    }

    /**
     * The getters for the DNS servers, gateway, server address and netmask all follow this
     * pattern: null when no DhcpInfo is cached, "" when the field is zero.
     */
    public static String getDns1() {
        DhcpInfo dhcpInfo = getCachedDhcpInfo();
        return dhcpInfo != null ? intToIp(dhcpInfo.dns1) : null;
    }

    public static String getDns2() {
        DhcpInfo dhcpInfo = getCachedDhcpInfo();
        return dhcpInfo != null ? intToIp(dhcpInfo.dns2) : null;
    }

    public static String getGateway() {
        DhcpInfo dhcpInfo = getCachedDhcpInfo();
        return dhcpInfo != null ? intToIp(dhcpInfo.gateway) : null;
    }

    public static String getServerAddress() {
        DhcpInfo dhcpInfo = getCachedDhcpInfo();
        return dhcpInfo != null ? intToIp(dhcpInfo.serverAddress) : null;
    }

    public static String getNetmask() {
        DhcpInfo dhcpInfo = getCachedDhcpInfo();
        return dhcpInfo != null ? intToIp(dhcpInfo.netmask) : null;
    }

    /**
     * The value comes from the cached WifiInfo, so it may be older than the current connection.
     */
    public static String getBssid() {
        WifiInfo wifiInfo = getCachedWifiInfo();

        if (wifiInfo == null) {
            return null;
        }

        try {
            return wifiInfo.getBSSID();
        } catch (Exception e) {
            Logger.logException(e, new StringBuilder("wifi:err:bssid:"), TAG);
            return null;
        }
    }

    public static WifiInfo getCachedWifiInfo() {
        try {
            return (WifiInfo) ObjectCache.getInstance().get(WifiInfo.class, 1615);
        } catch (Exception e) {
            Logger.logException(e, new StringBuilder("wifi:err:info:"), TAG);
            return null;
        }
    }

    /**
     * The permission is checked before the cached manager is returned, so a permission revoked
     * later makes this return null again and report the error. If no context is available, the
     * resulting exception is caught and logged, and null is returned.
     */
    private static WifiManager getWifiManager() {
        try {
            if (!PermissionChecker.hasWifiStatePermission()) {
                LogUtil.warn(TAG, "perm:denied:wifi_state");
                ErrorReporter.getInstance().report(3017);  // WIFI权限不足
                return null;
            }
            
            // getApplicationContext is used so that the cached static manager holds the
            // application context rather than a shorter-lived one.
            if (wifiManager == null) {
                Context context = ContextHolder.getContext();
                wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            }
            return wifiManager;
        } catch (Exception e) {
            Logger.logException(e, new StringBuilder("wifi:err:manager:"), TAG);
            return null;
        }
    }

    public static int getNetworkId() {
        WifiInfo wifiInfo = getCachedWifiInfo();
        if (wifiInfo == null) {
            return -1;
        }

        try {
            return wifiInfo.getNetworkId();
        } catch (Exception e) {
            Logger.logException(e, new StringBuilder("wifi:err:netid:"), TAG);
            return -1;
        }
    }

    public static String getSsid() {
        WifiInfo wifiInfo = getCachedWifiInfo();
        if (wifiInfo == null) {
            return null;
        }

        try {
            return StringUtils.normalizeSsid(wifiInfo.getSSID());
        } catch (Exception e) {
            Logger.logException(e, new StringBuilder("wifi:err:ssid:"), TAG);
            return null;
        }
    }

    public static int getSignalLevel() {
        WifiInfo wifiInfo = getCachedWifiInfo();
        if (wifiInfo == null) {
            return -1;
        }

        try {
            // Maps the RSSI onto 5 buckets, so the result is 0 to 4. It is -1 only when no info is
            // cached or on error.
            return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
        } catch (Exception e) {
            Logger.logException(e, new StringBuilder("wifi:err:signal:"), TAG);
            return -1;
        }
    }

    public static boolean isWifiEnabled() {
        WifiManager manager = getWifiManager();
        if (manager == null) {
            LogUtil.warn(TAG, "wifi:null:manager");
            return false;
        }

        try {
            return manager.isWifiEnabled();
        } catch (Exception e) {
            Logger.logException(e, new StringBuilder("wifi:err:state:"), TAG);
            return false;
        }
    }

    /**
     * Unlike getCachedWifiInfo, this asks the manager directly, and only while NetworkState
     * reports Wi-Fi as connected.
     */
    public static WifiInfo getConnectionInfo() {

        WifiManager manager = getWifiManager();
        if (manager == null) {
            LogUtil.warn(TAG, "wifi:null:manager");
            return null;
        }

        if (!NetworkState.isWifiConnected()) {
            LogUtil.debug(TAG, "wifi:not_connected");
            return null;
        }

        try {
            return manager.getConnectionInfo();
        } catch (Exception e) {
            Logger.logException(e, new StringBuilder("wifi:err:info:"), TAG);
            return null;
        }
    }

    public static List<WifiConfiguration> getConfiguredNetworks() {
        // On API 29 and above the result is an empty list, while a missing permission or manager
        // gives null, so callers can tell the two cases apart.
        if (Build.VERSION.SDK_INT >= 29) {
            LogUtil.warn(TAG, "wifi:cfg:deprecated:api29+");
            return Collections.emptyList();
        }

        if (!PermissionChecker.hasWifiStatePermission()) {
            LogUtil.warn(TAG, "perm:denied:wifi_state");
            return null;
        }

        if (!PermissionChecker.hasFineLocationPermission()) {
            LogUtil.warn(TAG, "perm:denied:fine_location");
            return null;
        }

        WifiManager manager = getWifiManager();
        if (manager == null) {
            LogUtil.warn(TAG, "wifi:null:manager");
            return null;
        }

        try {
            return manager.getConfiguredNetworks();
        } catch (Exception e) {
            Logger.logException(e, new StringBuilder("wifi:err:cfg:"), TAG);
            return null;
        }
    }

    /**
     * Returns the results the system already holds from its last scan; no new scan is requested
     * here. The result is null on any failed check or error, the unchanged list when it is empty,
     * and otherwise a filtered copy sorted from strongest to weakest.
     */
    public static List<ScanResult> scanWifi() {
        try {
            WifiManager manager = getWifiManager();
            if (manager == null) {
                LogUtil.warn(TAG, "scan:err:no_manager");
                ErrorReporter.getInstance().report(3022);  // WiFi管理器不可用
                return null;
            }
            
            // isWifiEnabled calls getWifiManager again, which repeats the permission check.
            if (!isWifiEnabled()) {
                LogUtil.warn(TAG, "scan:err:wifi_disabled");
                ErrorReporter.getInstance().report(3023);  // WiFi已禁用
                return null;
            }
            
            int apLevel = android.os.Build.VERSION.SDK_INT;

            // Fine or coarse location is enough. Location services must also be switched on from
            // API 29.
            if (!checkLocationPermission()) {
                ErrorReporter.getInstance().report(3018);  // 缺少位置权限
                return null;
            }

            if (apLevel >= 29 && !LocationState.getInstance().isLocationEnabled()) {
                LogUtil.warn(TAG, "scan:err:loc_disabled");
                ErrorReporter.getInstance().report(3024);  // 位置服务已禁用
                return null;
            }

            List<ScanResult> results = manager.getScanResults();
            
            if (results == null) {
                LogUtil.warn(TAG, "scan:err:null_results");
                return null;
            }
            
            if (results.isEmpty()) {
                LogUtil.debug(TAG, "scan:empty");
                return results; // 返回空列表而不是null
            }
            
            // Filtering can empty the list, for example when every entry has a blank SSID, and
            // that empty list is returned as it is.
            results = filterScanResults(results);
            
            if (!results.isEmpty()) {
                sortByLevel(results);
            }

            return results;
            
        } catch (Exception exception) {
            LogUtil.warn(TAG, "scan:err:" + exception.getMessage());
            ErrorReporter.getInstance().report(3002);  // 扫描过程中发生异常
        }
        return null;
    }

    private static boolean checkLocationPermission() {
        boolean hasFineLocation = PermissionChecker.hasFineLocationPermission();
        boolean hasAnyLocation = PermissionChecker.hasCoarseLocationPermission();
        
        if (!hasFineLocation && !hasAnyLocation) {
            LogUtil.warn(TAG, "perm:denied:location");
            return false;
        }
        
        // From API 30 a coarse-only grant still passes; the missing fine permission is only
        // logged.
        if (android.os.Build.VERSION.SDK_INT >= 30 && !hasFineLocation) {
            LogUtil.warn(TAG, "perm:recommend:fine_location");
        }
        
        return true;
    }

    /**
     * Any exception from the sort is logged, and the list is left in whatever order it had
     * reached.
     */
    private static void sortByLevel(List<ScanResult> list) {
        try {
            Collections.sort(list, new Comparator<ScanResult>() {
                @Override
                public int compare(ScanResult result1, ScanResult result2) {
                    // Sorts by level in descending order: -40 comes before -70 because -70 - (-40)
                    // is negative, so result1 with -40 goes first. Levels lie between -100 and 0,
                    // so the subtraction cannot overflow.
                    return result2.level - result1.level;
                }
            });
        } catch (Exception e) {
            Logger.logException(e, new StringBuilder("scan:err:sort:"), TAG);
        }
    }

    /**
     * Keeps at most one entry per BSSID, in order of first appearance, and returns a new list,
     * leaving the input unchanged.
     */
    private static List<ScanResult> filterScanResults(List<ScanResult> results) {
        List<ScanResult> filteredResults = new ArrayList<ScanResult>();
        Set<String> seenBssids = new HashSet<String>(); // 用于去重
        
        // Null entries, blank or unknown SSIDs and empty BSSIDs are dropped before the duplicate
        // check.
        for (ScanResult result : results) {
            if (result == null) {
                continue;
            }
            
            // 过滤无效SSID
            if (result.SSID == null || TextUtils.isEmpty(result.SSID) || 
                result.SSID.equals("<unknown ssid>")) {
                continue;
            }
            
            // 过滤无效BSSID
            if (result.BSSID == null || TextUtils.isEmpty(result.BSSID)) {
                continue;
            }
            
            // 去重：同一个BSSID只保留信号最强的
            if (seenBssids.contains(result.BSSID)) {
                // 找到已存在的相同BSSID，比较信号强度
                for (int i = 0; i < filteredResults.size(); i++) {
                    // Linear search for the kept entry with this BSSID. The entry is always
                    // present, because a BSSID joins seenBssids only together with its entry.
                    ScanResult existing = filteredResults.get(i);
                    if (result.BSSID.equals(existing.BSSID)) {
                        // 如果当前结果信号更强且有效，替换
                        if (result.level > existing.level && result.level <= 0 && result.frequency > 0) {
                            // Replaces the entry in place, so its position stays that of the first
                            // sighting. For example, entries at -80 and then -60 on 2412 MHz keep
                            // the -60 one. The range check below is not applied here, but a level
                            // above the kept one, which is at least -100, stays in range.
                            filteredResults.set(i, result);
                        }
                        break;
                    }
                }
                continue;
            }
            
            // 过滤异常信号强度（应在-100到0之间）
            if (result.level < -100 || result.level > 0) {
                // Applies only to the first sighting of a BSSID. A rejected first sighting is not
                // recorded, so a later valid entry with the same BSSID can still be added.
                LogUtil.debug(TAG, "scan:filter:invalid_signal");
                continue;
            }
            
            // 过滤频率异常（频率必须大于0）
            if (result.frequency <= 0) {
                LogUtil.debug(TAG, "scan:filter:invalid_freq");
                continue;
            }
            
            // 通过所有过滤条件，添加到结果列表
            filteredResults.add(result);
            // Recorded only after every check passes, which keeps seenBssids in step with the
            // BSSIDs in filteredResults.
            seenBssids.add(result.BSSID);
        }
        
        return filteredResults;
    }

}
