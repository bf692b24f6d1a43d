package cn.jiguang.commons.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers a receiver with the export flag that API 33+ asks for. With a null receiver it only
 * returns the current sticky intent that matches the filter.
 */
public final class StickyIntentHelper {
    private StickyIntentHelper() {
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver,
                                          IntentFilter filter, boolean exported) {
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the export choice is passed as a flag.
            int flags = exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED;
            return context.registerReceiver(receiver, filter, flags);
        }
        // Below API 33 the exported argument has no effect.
        return context.registerReceiver(receiver, filter);
    }
}
