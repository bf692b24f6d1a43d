// Stand-in for the map engine's map view core: plain state for this library's callers.
package com.amap.api.col._3nsl;

import com.autonavi.base.ae.gmap.GLMapEngine;

public class B5 {
    /** When set, the indoor building is not applied and the floor view is left as it is. */
    public boolean p;
    /** The indoor building to apply, or null. */
    public v_2 t;
    /** The engine, or null. */
    public GLMapEngine U;
    /** This map's engine id. */
    public int n;
    /** The indoor building last set. */
    public v_2 indoorBuilding;

    public void setIndoorBuildingInfo(v_2 building) {
        indoorBuilding = building;
    }
}
