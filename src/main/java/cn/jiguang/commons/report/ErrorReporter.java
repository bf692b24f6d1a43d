package cn.jiguang.commons.report;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.commons.log.LogUtil;

/**
 * Collects the error codes that the device helpers report (the newest 100), and logs each one.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static final int MAX_CODES = 100;
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private final List<Integer> codes = new ArrayList<>();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(int code) {
        LogUtil.warn(TAG, "error code " + code);
        codes.add(code);
        // Keeps at most 100 codes. The 101st report drops the oldest, leaving reports 2 to 101.
        if (codes.size() > MAX_CODES) {
            codes.remove(0);
        }
    }

    /** The codes reported so far, oldest first. */
    public synchronized List<Integer> getCodes() {
        // Returns a copy, so callers cannot change the stored list.
        return new ArrayList<>(codes);
    }
}
