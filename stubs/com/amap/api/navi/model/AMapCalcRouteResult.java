// Stand-in for the navigation engine's route result: plain state for this library's callers.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    public int errorCode;

    public AMapCalcRouteResult(int errorCode) {
        this.errorCode = errorCode;
    }
}
