/*
 * Exercises the shared library's core pieces under Robolectric: the cache path constants, the info
 * beans' text and JSON output, the scheduler's callbacks and delays, the crypto helper and the
 * root check. Each test calls the library straight from the test thread and then checks what it
 * returns or records. Scheduler callbacks arrive on a worker thread, so the Recorder subclass
 * queues them and the tests wait on that queue. The setUp step gives the library its Application
 * before any test runs.
 */
package cn.jiguang.commons;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import cn.jiguang.commons.cache.CachePaths;
import cn.jiguang.commons.cache.CollectScheduler;
import cn.jiguang.commons.executor.TaskExecutor.NetworkState;
import cn.jiguang.commons.info.*;
import cn.jiguang.commons.policy.CollectPolicy;
import cn.jiguang.commons.security.ContextHolder;
import cn.jiguang.commons.security.RootUtils;
import cn.jiguang.commons.security.SecureCrypto;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private Application app;

    @Before
    public void setUp() {
        // The library reaches Android services through this context, so it must be registered
        // before any utility is called.
        app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
    }

    @Test
    public void cachePathsLoad() {
        // These values come straight from the class's static fields, so the test fails if their
        // loading changes.
        assertEquals("", CachePaths.baseDir);
        assertEquals("", CachePaths.ConfigKeys.keyOne);
        assertEquals("", CachePaths.userDir);
        assertEquals(File.separator + "afm.cache", CachePaths.CacheFileNames.afmCache);
        assertEquals(File.separator + "e_s.temp", CachePaths.CacheFileNames.eSTemp);
        assertEquals(File.separator, CachePaths.CacheFileNames.rootDir);
    }

    @Test
    public void infoBeansGiveTextAndJson() throws Exception {
        BatteryInfo battery = new BatteryInfo();
        battery.level = 80;
        battery.isCharging = true;
        battery.plugged = 2;
        // Fields left unset print as -1, so -1 is the bean's marker for a value that was never
        // read.
        assertEquals("JBatteryInfo{level=80, scale=-1, status=-1, temperature=-1, voltage=-1,"
                + " isCharging=true, isPlugged=false, plugged=2}", battery.toString());
        assertEquals(80, battery.toJson().getInt("level"));
        // toJson leaves plugged out while toFullJson puts it in, so the two methods are checked
        // side by side.
        assertFalse(battery.toJson().has("plugged"));
        JSONObject full = battery.toFullJson();
        assertEquals(2, full.getInt("plugged"));
        assertTrue(full.getBoolean("isCharging"));

        BluetoothInfo bt = new BluetoothInfo();
        bt.name = "kb";
        bt.flags = "7";
        assertEquals("kb', mac='null', device='null', state='null', hwType='null', flags='7'}", bt.toString());

        CellInfo cell = new CellInfo();
        cell.cid = 9;
        cell.signal = -70;
        cell.networkType = "LTE";
        assertEquals("CellInfoResult{cid=9000, operator='nullnull', networkType='LTE', radioType='null-70'}",
                cell.toString());

        LocationWifiInfo wifi = new LocationWifiInfo();
        wifi.ssid = "home";
        wifi.level = -40;
        wifi.macAddress = "aa:bb:cc:dd:ee:ff";
        assertEquals("JLocationWifiInfo{time=0, ssid='home', state='null', level=-40, macAddress='aa:bb:cc:dd:ee:ff'}",
                wifi.toString());

        DataConfig config = new DataConfig();
        config.setConfigId(3);
        config.setCollectInterval(60);
        config.setCollectCount(5);
        // Only the start and end of the text are checked, so fields added in the middle do not
        // break the test.
        assertTrue(config.toString().startsWith("JDataConfig{id=3, coolStartCollectDelay=0,"));
        assertTrue(config.toString().endsWith("collectInterval=60, reportInterval=0, backgroundState=0,"
                + " methodFreq=0, registerProtectionTime=0, expiredTime=0, collectCount=5}"));
        // the JSON keys are hidden names, left empty, so each put overwrites the one before
        JSONObject json = config.toJson();
        assertEquals(1, json.length());
        assertEquals(5, json.getInt(""));
    }

    /** Records each callback as "method:force[:extra]@thread". */
    static class Recorder extends CollectScheduler {
        /**
         * Callbacks are added from the worker thread and read from the test thread, so a blocking
         * queue hands them over between the two.
         */
        final LinkedBlockingQueue<String> calls = new LinkedBlockingQueue<>();
        final String tag;

        Recorder(String tag) {
            this.tag = tag;
        }

        @Override
        public void onCollect(boolean force) {
            calls.add("collect:" + force + "@" + Thread.currentThread().getName());
        }

        @Override
        public void onCollected(boolean forced, JSONObject extra) {
            calls.add("collected:" + forced + ":" + extra.optString("k") + "@" + Thread.currentThread().getName());
        }

        @Override
        public String getTag() {
            return tag;
        }

        /**
         * Waits up to 5 s for the next callback and returns null on timeout, so a callback that
         * never comes fails the assertEquals rather than hanging the test.
         */
        String next() throws InterruptedException {
            return calls.poll(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void schedulerRunsCallbacksOnWorkerAtOnceOrAfterDelay() throws Exception {
        Recorder r = new Recorder("now");
        // The three calls show the force flag: collect passes false, collectForced passes true,
        // and collectWithExtra reaches onCollected with forced true and the extra object.
        r.collect(NetworkState.ANY);
        assertEquals("collect:false@jcommon-worker", r.next());
        r.collectForced(NetworkState.CONNECTED);
        assertEquals("collect:true@jcommon-worker", r.next());
        r.collectWithExtra(NetworkState.ANY, new JSONObject().put("k", "v"));
        assertEquals("collected:true:v@jcommon-worker", r.next());

        // first collect waits the config's start delay; later ones what is left of the interval
        Recorder d = new Recorder("delayed");
        DataConfig config = new DataConfig();
        // With a 300 ms start delay, the first collect should arrive no sooner than about 300 ms,
        // checked as at least 290 to allow for timer slack.
        config.setCoolStartCollectDelay(300);
        config.setCollectInterval(400);
        CollectPolicy.getInstance().setDataConfig("delayed", config);
        long start = System.nanoTime();
        d.collect(NetworkState.ANY);
        assertEquals("collect:false@jcommon-worker", d.next());
        assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) >= 290);

        // Recording a collect starts the 400 ms interval, so the next collect waits the rest of
        // it, checked as at least 350 ms.
        CollectPolicy.getInstance().recordCollect("delayed");
        start = System.nanoTime();
        d.collect(NetworkState.ANY);
        assertEquals("collect:false@jcommon-worker", d.next());
        assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) >= 350);
    }

    @Test
    public void connectedTaskIsDroppedWithoutNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a task that needs a connection cannot run.
        shadowOf(cm).setActiveNetworkInfo(null);
        Recorder r = new Recorder("offline");
        r.collect(NetworkState.CONNECTED);
        r.collect(NetworkState.ANY);
        assertEquals("collect:false@jcommon-worker", r.next());
        // The CONNECTED task is dropped, not queued: after the ANY task, nothing else arrives
        // within 200 ms.
        assertNull(r.calls.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void schedulerTimesAreKept() {
        Recorder r = new Recorder("times");
        // A tag that was never set reads as 0.
        assertEquals(0L, CollectScheduler.getLastReportTime("times"));
        long before = System.currentTimeMillis();
        CollectScheduler.setLastReportTime("times");
        long report = CollectScheduler.getLastReportTime("times");
        assertTrue(report >= before && report <= System.currentTimeMillis());
        // The business time is recorded after the report time, so it can only be equal or later.
        r.recordBizTime("times");
        assertTrue(CollectScheduler.getLastBizTime("times") >= report);
    }

    @Test
    public void cryptoRoundTripsAndRejectsBadInput() {
        String key = "0123456789abcdef";
        // Non-ASCII text checks that the round trip keeps the characters intact.
        String cipher = SecureCrypto.encrypt("hello 世界", key);
        assertNotEquals("", cipher);
        assertEquals("hello 世界", SecureCrypto.decrypt(cipher, key));
        // Decrypting fails to an empty string, not an exception, with a wrong key, text that is
        // not Base64, a key of the wrong length or null input.
        assertEquals("", SecureCrypto.decrypt(cipher, "fedcba9876543210"));
        assertEquals("", SecureCrypto.decrypt("not base64 !!", key));
        assertEquals("", SecureCrypto.encrypt("x", "short"));
        assertEquals("", SecureCrypto.encrypt(null, key));
    }

    /** What the checks that read the host (root files, writable system paths) find here. */
    private static boolean hostLooksRooted() {
        // Mirrors the host-dependent checks, so the first assertion holds on both writable and
        // locked-down test machines.
        for (String p : new String[]{"/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin",
                "/sbin", "/cache", "/data", "/dev"}) {
            File f = new File(p);
            if (f.exists() && f.canWrite()) {
                return true;
            }
        }
        return new File("/sbin/su").exists() || new File("/system/bin/su").exists()
                || new File("/system/xbin/su").exists() || new File("/su/bin").exists();
    }

    @Test
    public void rootCheckRunsEachCheck() {
        // No rooting signal is set yet, so the result depends only on the host's files.
        assertEquals(hostLooksRooted(), RootUtils.isDeviceRooted());

        ShadowLog.clear(); // test-keys decides first, so no later check runs and logs
        ShadowBuild.setTags("test-keys");
        assertTrue(RootUtils.isDeviceRooted());
        assertTrue(ShadowLog.getLogsForTag("RootUtils").isEmpty());
        ShadowBuild.setTags("release-keys");

        // Each signal is reset after its check, tags back to release-keys and ro.secure back to 1,
        // so the next assertion proves that the next check fires on its own.
        ShadowSystemProperties.override("ro.secure", "0");
        assertTrue(RootUtils.isDeviceRooted());
        assertTrue(rootLogged("Device is not secure"));
        ShadowSystemProperties.override("ro.secure", "1");

        PackageInfo info = new PackageInfo();
        info.packageName = "com.topjohnwu.magisk";
        // An installed package with this name is enough for the root check to report the device as
        // rooted and log the name.
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(RootUtils.isDeviceRooted());
        assertTrue(rootLogged("Root package found: com.topjohnwu.magisk"));
    }

    private static boolean rootLogged(String message) {
        // Matches a whole log message exactly, not a substring.
        return ShadowLog.getLogsForTag("RootUtils").stream().anyMatch(item -> message.equals(item.msg));
    }
}
