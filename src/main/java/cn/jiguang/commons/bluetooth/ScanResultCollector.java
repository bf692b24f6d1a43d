package cn.jiguang.commons.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.jiguang.commons.log.LogUtil;

/**
 * Runs one LE scan on the adapter's scanner and gathers its results. The scan is complete when
 * the scanner delivers a batch or reports a failure; awaitCompletion otherwise waits out the
 * timeout, keeping what single results came in.
 */
public class ScanResultCollector {
    private static final String TAG = "ScanResultCollector";

    private final List<ScanResult> results = new ArrayList<>();
    /**
     * Starts at zero, so awaitCompletion returns true at once if no scan was started. Volatile
     * because awaitCompletion is not synchronized.
     */
    private volatile CountDownLatch done = new CountDownLatch(0);
    private ScanCallback callback;

    /**
     * Starts the scan; false when the adapter has no LE scanner or starting throws. Where the
     * controller can batch, results come as one batch after half the timeout.
     */
    public synchronized boolean startScan(BluetoothAdapter adapter, long timeoutMs) {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return false;
        }
        // results has its own lock because scan callbacks add to it without holding this object's
        // lock.
        synchronized (results) {
            results.clear();
        }
        // A fresh latch for each scan. Each Collector keeps its own latch, so a late callback from
        // an earlier scan cannot release this one.
        done = new CountDownLatch(1);
        callback = new Collector(done);
        ScanSettings.Builder settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        if (adapter.isOffloadedScanBatchingSupported()) {
            // For example, a 10000 ms timeout gives a 5000 ms report delay, so the batch lands
            // within the wait. A timeout of 0 or 1 gives 0, which means results are delivered one
            // by one.
            settings.setReportDelay(timeoutMs / 2);
        }
        try {
            // Null filters mean every device is reported.
            scanner.startScan(null, settings.build(), callback);
            return true;
        } catch (RuntimeException e) {
            LogUtil.warn(TAG, "start failed: " + e);
            // Cleared so that stopScan does nothing. The latch stays at one, so awaitCompletion
            // waits out the full timeout.
            callback = null;
            return false;
        }
    }

    /** True when the scan completed (batch or failure) before the timeout. */
    public boolean awaitCompletion(long timeoutMs) throws InterruptedException {
        // Without batching, only onScanFailed counts down, so a working scan returns false after
        // the full timeout.
        return done.await(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** A copy of the results so far. */
    public List<ScanResult> getResults() {
        synchronized (results) {
            return new ArrayList<>(results);
        }
    }

    public synchronized void stopScan(BluetoothAdapter adapter) {
        if (callback == null) {
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            // The same callback object must be passed back for the scanner to stop this scan.
            scanner.stopScan(callback);
        }
        callback = null;
    }

    private class Collector extends ScanCallback {
        private final CountDownLatch latch;

        Collector(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            synchronized (results) {
                results.add(result);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> batch) {
            synchronized (results) {
                results.addAll(batch);
            }
            // Counts down only after the batch is stored, so getResults after completion includes
            // it.
            latch.countDown();
        }

        @Override
        public void onScanFailed(int errorCode) {
            LogUtil.warn(TAG, "scan failed: " + errorCode);
            // A failure also ends the wait; results from before the failure are kept.
            latch.countDown();
        }
    }
}
