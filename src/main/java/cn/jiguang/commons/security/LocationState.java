/*
 * Reports whether device location is switched on, using the LocationManager from ContextHolder's
 * context through one shared instance. A missing context, a missing service or any exception all
 * give false.
 */
package cn.jiguang.commons.security;

import android.content.Context;
import android.location.LocationManager;

import cn.jiguang.commons.log.LogUtil;

/**
 * Whether the device's location service is switched on.
 */
public final class LocationState {
    private static final String TAG = "LocationState";
    private static final LocationState INSTANCE = new LocationState();

    private LocationState() {
    }

    public static LocationState getInstance() {
        return INSTANCE;
    }

    /** API 28+ asks the location setting; older levels ask whether GPS or network is enabled. */
    public boolean isLocationEnabled() {
        try {
            Context context = ContextHolder.getContext();
            LocationManager lm = context == null ? null
                    : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Having no context or no location service counts as location being off.
            if (lm == null) {
                return false;
            }
            // From API 28 the master location switch can be read directly; before that, location
            // counts as on if either the GPS provider or the network provider is enabled.
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                return lm.isLocationEnabled();
            }
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            // Exceptions such as a SecurityException are logged and read as off, so callers never
            // see a throw.
            LogUtil.warn(TAG, "loc:err:" + e.getMessage());
            return false;
        }
    }
}
