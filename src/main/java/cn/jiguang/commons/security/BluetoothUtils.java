/*
 * Runs one blocking BLE scan on the caller's thread and hands the result to a listener. startScan
 * checks the prerequisites and then sets up the profiles once. It resets and prepares the helper
 * and starts the collector. It waits for the collector, feeds each collected device to the helper
 * and builds a BleInfo from them. Once the try block is entered, cleanup runs in finally, so the
 * scan stops and the profiles are released before the next call. The single instance shares its
 * managers and the initialized flag across calls.
 */
package cn.jiguang.commons.security;

import logging.Logger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.jiguang.commons.bean.BleInfo;
import cn.jiguang.commons.bluetooth.BleScanHelper;
import cn.jiguang.commons.bluetooth.BleScanListener;
import cn.jiguang.commons.bluetooth.BluetoothProfileManager;
import cn.jiguang.commons.bluetooth.ScanResultCollector;
import cn.jiguang.commons.log.LogUtil;

public class BluetoothUtils {
    
    private static final String TAG = "BluetoothUtils";
    
    /**
     * Null when no context was available at construction; getAdapter then always yields null, so
     * every scan stops at the prerequisite check.
     */
    private final BluetoothManager bluetoothManager;
    private final BluetoothProfileManager profileManager;
    private final BleScanHelper bleScanHelper;
    private final ScanResultCollector scanResultCollector;
    
    /**
     * Becomes true only after profileManager.init succeeds, so a failed init is retried on the
     * next scan; cleanup clears it with the profiles, so each scan takes them again.
     */
    private volatile boolean initialized = false;
    
    private BluetoothUtils() {
        Context context = ContextHolder.getContext();
        this.bluetoothManager = context != null ? 
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE) : null;
        this.profileManager = new BluetoothProfileManager();
        this.bleScanHelper = new BleScanHelper(profileManager);
        this.scanResultCollector = new ScanResultCollector();
    }
    
    /**
     * The JVM creates INSTANCE only when this class is first used, and class initialization is
     * thread-safe, so every caller gets the same object without locking.
     */
    public abstract static class InstanceHolder {
        private static final BluetoothUtils INSTANCE = new BluetoothUtils();

        public static BluetoothUtils getInstance() {
            return INSTANCE;
        }
    }
    
    public static BluetoothUtils getInstance() {
        return InstanceHolder.getInstance();
    }
    
    /**
     * Blocks for up to about 30 seconds in awaitCompletion. A callback is made only when listener
     * is non-null. If onSuccess throws, the catch block also calls onError.
     */
    public void startScan(BleScanListener listener) {
        LogUtil.debug(TAG, "============= START BLUETOOTH SCAN =============");
        
        // This return comes before the try block, so cleanup is not run on this path.
        if (!checkPrerequisites()) {
            LogUtil.debug(TAG, "prerequisites check failed");
            if (listener != null) {
                listener.onError("prerequisites check failed");
            }
            return;
        }
        
        try {
            // The adapter is read again here rather than reused from checkPrerequisites. If it is
            // null, the return still passes through finally and cleanup.
            BluetoothAdapter adapter = getAdapter();
            if (adapter == null) {
                LogUtil.warn(TAG, "bluetooth adapter is null");
                if (listener != null) {
                    listener.onError("bluetooth adapter is null");
                }
                return;
            }
            
            // Skipped once initialized is true; a failed init only logs, and the scan goes on
            // without profiles.
            initProfiles(adapter);
            // The helper is reset before prepare so that devices from a previous scan are not
            // counted in this one.
            bleScanHelper.reset();
            bleScanHelper.prepare(adapter);
            
            if (!scanResultCollector.startScan(adapter, 30000L)) {
                LogUtil.warn(TAG, "start scan failed");
                if (listener != null) {
                    listener.onError("start scan failed");
                }
                return;
            }
            
            // A timeout only logs: the devices collected so far are still used and onSuccess is
            // still called.
            if (!scanResultCollector.awaitCompletion(30000L)) {
                LogUtil.warn(TAG, "scan timeout");
            }
            
            for (Object device : scanResultCollector.getResults()) {
                bleScanHelper.addDevice(device);
            }
            
            BleInfo bleInfo = bleScanHelper.buildBleInfo(adapter);
            LogUtil.debug(TAG, bleScanHelper.getSummary());
            
            if (listener != null) {
                listener.onSuccess(bleInfo);
            }
            
        } catch (Exception e) {
            LogUtil.warn(TAG, "scan task failed: " + e.getMessage());
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        } finally {
            // Runs on every path inside the try, including failures, so the scan is stopped and
            // the profiles are released.
            cleanup();
        }
    }
    
    private boolean isBleSupported() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return false;
        }
        return context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
    
    /**
     * The order is BLE feature, adapter present, adapter enabled, permissions; the first failing
     * check decides, and each failure is logged with its own message.
     */
    private boolean checkPrerequisites() {
        if (!isBleSupported()) {
            LogUtil.warn(TAG, "device does not support BLE");
            return false;
        }
        
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null) {
            LogUtil.warn(TAG, "bluetooth adapter is null");
            return false;
        }
        
        if (!adapter.isEnabled()) {
            LogUtil.warn(TAG, "bluetooth is not enabled");
            return false;
        }
        
        if (!PermissionChecker.hasBluetoothPermissions()) {
            LogUtil.warn(TAG, "bluetooth permissions not granted");
            return false;
        }
        
        return true;
    }
    
    /**
     * initialized is set only after init returns normally, so a SecurityException or other failure
     * leaves it false and the next scan tries again.
     */
    private void initProfiles(BluetoothAdapter adapter) {
        if (initialized) {
            return;
        }
        
        try {
            Context context = ContextHolder.getContext();
            if (adapter != null && context != null) {
                profileManager.init(context, adapter);
                initialized = true;
                LogUtil.debug(TAG, "profile manager initialized");
            }
        } catch (SecurityException e) {
            LogUtil.warn(TAG, "init profile failed:perm:" + e.getMessage());
        } catch (Exception e) {
            Logger.logException(e, new StringBuilder("init profile failed:"), TAG);
        }
    }
    
    private void cleanup() {
        try {
            BluetoothAdapter adapter = getAdapter();
            if (adapter != null) {
                scanResultCollector.stopScan(adapter);
                profileManager.release(adapter);
                // Reset only when an adapter exists. If the adapter is null, the flag and the
                // profiles are left as they were.
                initialized = false;
            }
            LogUtil.debug(TAG, "all resources cleaned up");
        } catch (Exception e) {
            Logger.logException(e, new StringBuilder("cleanup failed: "), TAG);
        }
    }
    
    /**
     * The adapter is looked up on each call instead of being cached, so a null manager safely
     * gives null.
     */
    private BluetoothAdapter getAdapter() {
        return bluetoothManager != null ? bluetoothManager.getAdapter() : null;
    }
}
