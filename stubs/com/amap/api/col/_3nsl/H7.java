// Stand-in for the map engine's error log: logs for this library's callers.
package com.amap.api.col._3nsl;

import android.util.Log;

public class H7 {
    public static void h(String where, String what, Throwable error) {
        Log.e(where, what, error);
    }
}
