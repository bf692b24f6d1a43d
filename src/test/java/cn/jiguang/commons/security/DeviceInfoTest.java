/*
 * Tests the security package's device readers under Robolectric: battery, Bluetooth LE scan and
 * Wi-Fi. Each test changes shadowed system services (sticky broadcasts, permissions, adapter
 * state, DHCP, scan results) and checks what the utilities return or report to ErrorReporter.
 * Cached values keep their result for 5 s, so the battery test moves the shadow clock forward and
 * the Wi-Fi test changes DHCP data to show that the cached value is still used. The BLE scan
 * blocks until it gets results, so the test runs it on its own thread and feeds the scanner's
 * callback.
 */
package cn.jiguang.commons.security;

import static android.Manifest.permission.*;
import static android.os.BatteryManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import cn.jiguang.commons.bean.BleInfo;
import cn.jiguang.commons.bluetooth.BleScanListener;
import cn.jiguang.commons.info.BatteryInfo;
import cn.jiguang.commons.report.ErrorReporter;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

// Instrumenting the package puts BatteryUtils' clock under ShadowSystemClock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.jiguang.commons.security")
public class DeviceInfoTest {
    private Application app;
    private WifiManager wifi;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        wifi = app.getSystemService(WifiManager.class);
    }

    @Test
    public void batteryInfoReadsStickyIntentAndKeepsItFiveSeconds() {
        // No battery broadcast has been sent yet, so every field stays at -1.
        BatteryInfo none = BatteryUtils.getBatteryInfo();
        assertEquals(-1, none.level);
        assertEquals(-1, none.status);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(EXTRA_LEVEL, 45).putExtra(EXTRA_SCALE, 200)
                .putExtra(EXTRA_STATUS, BATTERY_STATUS_FULL).putExtra(EXTRA_PLUGGED, BATTERY_PLUGGED_USB));
        // The first result is still cached, so the broadcast is not seen until the clock moves on.
        assertSame(none, BatteryUtils.getBatteryInfo());
        // Moving the clock a full 5 s forward ends the cache.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        BatteryInfo info = BatteryUtils.getBatteryInfo();
        // Level 45 on a scale of 200 is 22.5 percent, which comes out as 23.
        assertEquals(23, info.level);
        // BATTERY_STATUS_FULL is 5 on the platform, but the utility reports its own code 3 for it.
        assertEquals(3, info.status);
        assertTrue(info.isCharging);
        assertTrue(info.isPlugged);
        assertEquals(BATTERY_PLUGGED_USB, info.plugged);
    }

    @Test
    public void bleScanGivesOneCallbackPerScan() throws Exception {
        // The device has the BLE feature, so the two failures below come from the adapter state
        // and the missing permissions.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        List<Object> calls = new CopyOnWriteArrayList<>();
        BleScanListener listener = new BleScanListener() {
            @Override public void onSuccess(BleInfo info) { calls.add(info); }
            @Override public void onError(String reason) { calls.add(reason); }
        };
        // Disabled, and later enabled without scan or connect permissions, the scan calls onError
        // once each time with the same reason.
        shadowOf(adapter).setEnabled(false);
        BluetoothUtils.getInstance().startScan(listener);
        shadowOf(adapter).setEnabled(true);
        BluetoothUtils.getInstance().startScan(listener);
        assertEquals(Arrays.asList("prerequisites check failed", "prerequisites check failed"), calls);

        shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT);
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        BluetoothDevice band = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(band).setName("band");
        shadowOf(adapter).setBondedDevices(Collections.singleton(band));
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(band, BluetoothProfile.STATE_CONNECTED);
        // The same device is passed twice in one batch to check that the scan reports it only
        // once.
        ScanResult seen = new ScanResult(band, null, -50, 0);
        for (int round = 0; round < 2; round++) { // each scan takes the profile proxies again
            calls.clear();
            shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
            // startScan blocks until results arrive, so it runs on its own thread while the test
            // delivers the batch.
            Thread scan = new Thread(() -> BluetoothUtils.getInstance().startScan(listener));
            scan.start();
            // Polls up to 500 × 10 ms, about 5 s, for the scanner to register its callback.
            for (int i = 0; i < 500 && scanner.getScanCallbacks().isEmpty(); i++) Thread.sleep(10);
            scanner.getScanCallbacks().iterator().next().onBatchScanResults(Arrays.asList(seen, seen));
            scan.join(5000);
            assertEquals(1, calls.size());
            BleInfo info = (BleInfo) calls.get(0);
            assertEquals(BluetoothAdapter.STATE_ON, info.state);
            assertEquals(1, info.devices.size());
            assertEquals("band", info.devices.get(0).name);
            assertEquals("AA:BB:CC:DD:EE:01", info.devices.get(0).mac);
            // The state "connected" comes from the A2DP proxy, which lists the device as
            // STATE_CONNECTED.
            assertEquals("connected", info.devices.get(0).state);
            // After results are delivered, the scan callback is removed, so the scan has stopped.
            assertTrue(scanner.getScanCallbacks().isEmpty());
        }
    }

    private static DhcpInfo dhcp(int gateway) {
        DhcpInfo d = new DhcpInfo();
        // DhcpInfo stores addresses with the low byte first, so 0x0101A8C0 reads as 192.168.1.1.
        d.ipAddress = 0x0501A8C0; // 192.168.1.5
        d.dns1 = gateway;
        d.gateway = gateway;
        d.serverAddress = gateway;
        d.netmask = 0x00FFFFFF;
        return d;
    }

    private static android.net.wifi.ScanResult ap(String ssid, String bssid, int level, int freq) {
        android.net.wifi.ScanResult r = new android.net.wifi.ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.level = level;
        r.frequency = freq;
        return r;
    }

    /**
     * The most recent error code the utilities reported.
     */
    private static int lastCode() {
        List<Integer> codes = ErrorReporter.getInstance().getCodes();
        return codes.get(codes.size() - 1);
    }

    @Test
    public void wifiGivesNullPerMissingConditionThenTheNetworkDetails() throws Exception {
        // WifiUtils keeps its first WifiManager, so all Wi-Fi cases share one test.
        assertNull(WifiUtils.getDhcpInfo());
        // Without permissions or services set up, each call returns null and reports its own code,
        // so the test adds one condition at a time and checks the next code.
        assertEquals(3017, lastCode());
        assertNull(WifiUtils.scanWifi());
        assertEquals(3022, lastCode());
        shadowOf(app).grantPermissions(ACCESS_WIFI_STATE);
        wifi.setWifiEnabled(false);
        assertNull(WifiUtils.scanWifi());
        assertEquals(3023, lastCode());
        wifi.setWifiEnabled(true);
        assertNull(WifiUtils.scanWifi());
        assertEquals(3018, lastCode());
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        LocationManager location = app.getSystemService(LocationManager.class);
        shadowOf(location).setLocationEnabled(false);
        assertNull(WifiUtils.scanWifi());
        assertEquals(3024, lastCode());

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        ShadowWifiManager shadowWifi = shadowOf(wifi);
        shadowWifi.setDhcpInfo(dhcp(0x0101A8C0));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID("aa:bb:cc:00:00:01");
        shadowOf(info).setNetworkId(7);
        shadowWifi.setConnectionInfo(info);
        // The shadow scales this fraction across the number of levels WifiUtils asks for, and the
        // result is level 2.
        ShadowWifiManager.setSignalLevelInPercent(0.5f);

        assertNull(WifiUtils.getSsid()); // not on Wi-Fi: no info, and the null is not kept
        assertNull(WifiUtils.getIpv6Addresses());
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Marking the active network as Wi-Fi is what makes the connection details below readable.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        assertEquals("home", WifiUtils.getSsid());
        assertEquals("aa:bb:cc:00:00:01", WifiUtils.getBssid());
        assertEquals(7, WifiUtils.getNetworkId());
        assertEquals(2, WifiUtils.getSignalLevel());
        assertTrue(WifiUtils.isWifiEnabled());
        assertTrue(WifiUtils.getConfiguredNetworks().isEmpty()); // API 29+

        assertEquals(0x0501A8C0, WifiUtils.getIpAddress());
        shadowWifi.setDhcpInfo(dhcp(0x0201A8C0)); // kept value stays for 5 s
        assertEquals("192.168.1.1", WifiUtils.getGateway());
        assertEquals("192.168.1.1", WifiUtils.getDns1());
        // dns2 was never set, so it is 0 and comes back as an empty string.
        assertEquals("", WifiUtils.getDns2());
        assertEquals("192.168.1.1", WifiUtils.getServerAddress());
        assertEquals("255.255.255.0", WifiUtils.getNetmask());

        String ip = WifiUtils.getLocalIpv4Address();
        // These read the host's real network interfaces, so either an empty string or a valid
        // non-loopback value passes.
        assertTrue(ip, ip.isEmpty() || ip.matches("\\d+(\\.\\d+){3}") && !ip.startsWith("127."));
        String mac = WifiUtils.getMacAddress();
        assertTrue(mac, mac.isEmpty() || StringUtils.isValidMac(mac));

        shadowOf(location).setLocationEnabled(true);
        android.net.wifi.ScanResult home = ap("home", "aa:01", -40, 2412);
        android.net.wifi.ScanResult cafe = ap("cafe", "aa:02", -60, 5180);
        // Each extra entry differs from a valid one in a single field, so that field alone decides
        // whether it is dropped: an empty SSID, the unknown-SSID marker, an empty BSSID, a -120
        // level or frequency 0.
        shadowWifi.setScanResults(Arrays.asList(cafe, ap("home", "aa:01", -70, 2412), home,
                ap("", "aa:03", -30, 2412), ap("<unknown ssid>", "aa:04", -30, 2412),
                ap("x", "", -30, 2412), ap("weak", "aa:05", -120, 2412), ap("nofreq", "aa:06", -30, 0)));
        // The two home entries with the same BSSID reduce to the stronger -40 one, and the results
        // come back strongest first, so home (-40) comes before cafe (-60).
        assertEquals(Arrays.asList(home, cafe), WifiUtils.scanWifi());
    }
}
