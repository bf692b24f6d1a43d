// Stand-in for the map engine's record-log setup: plain state for this library's callers.
package com.amap.api.col._3nsl;

import android.content.Context;

import java.io.File;

public class I8 {
    private static final F8 CONFIG = new F8();

    /** The shared record-log settings. */
    public static F8 e() {
        return CONFIG;
    }

    /** Records go to file {@code fileName} in folder {@code dir} of the app's files, at most {@code maxBytes} long. */
    public static void n(Context context, F8 config, String dir, int maxFiles, int maxBytes, String fileName) {
        config.folder = new File(context.getFilesDir(), dir);
        config.maxBytes = maxBytes;
        config.fileName = fileName;
    }
}
