// Stand-in for the map engine's map interface: the members this library's callers use.
package com.autonavi.base.amap.api.mapcore;

import com.autonavi.base.amap.mapcore.MapConfig;

public interface IAMapDelegate {
    MapConfig getMapConfig();

    void setMapCustomEnable(boolean enable, boolean fromStyle);

    void reloadMapCustomStyle();
}
