// Stand-in for the map engine's error log: logs for this library's callers.
package com.amap.api.col._3nsl;

import android.util.Log;

public class C7 {
    public static void a(Throwable error, String where, String what) {
        Log.e(where, what, error);
    }
}
