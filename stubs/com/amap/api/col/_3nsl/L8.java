// Stand-in for the map engine's debug log: logs for this library's callers.
package com.amap.api.col._3nsl;

import android.util.Log;

public class L8 {
    public static final String TAG = "mapcore";

    public static void g(String message) {
        Log.i(TAG, message);
    }
}
