// Stand-in for the map engine's key lookup: reads the key from the app's manifest for this library's callers.
package com.amap.api.col._3nsl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class X6 {
    /** The manifest meta-data entry that holds the key. */
    public static final String KEY_META_DATA = "com.amap.api.v2.apikey";

    /** The key that the app's manifest declares, or "" when it declares none. */
    public static String N(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String key = info.metaData == null ? null : info.metaData.getString(KEY_META_DATA);
            return key == null ? "" : key;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
