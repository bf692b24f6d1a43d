// Stand-in for the map engine's navigation holder: plain state for this library's callers.
package com.amap.api.col._3nsl;

import com.amap.api.navi.AMapNaviIndependentRouteListener;

public class O_2 {
    /** The independent-route listener, or null. */
    public AMapNaviIndependentRouteListener c;
}
