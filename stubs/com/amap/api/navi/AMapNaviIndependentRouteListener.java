// Stand-in for the navigation engine's independent-route listener: the callback this library's callers use.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapCalcRouteResult;

public interface AMapNaviIndependentRouteListener {
    void onIndependentCalculateFail(AMapCalcRouteResult result);
}
