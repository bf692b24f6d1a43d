// Stand-in for the map engine's map settings: plain state for this library's callers.
package com.autonavi.base.amap.mapcore;

public class MapConfig {
    public boolean proFunctionAuthEnable = true;
    public boolean useProFunction;
    public boolean customStyleEnable;

    public void setProFunctionAuthEnable(boolean enable) {
        proFunctionAuthEnable = enable;
    }

    public boolean isUseProFunction() {
        return useProFunction;
    }

    public boolean isCustomStyleEnable() {
        return customStyleEnable;
    }
}
