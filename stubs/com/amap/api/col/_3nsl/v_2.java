// Stand-in for the map engine's indoor building info: plain state for this library's callers.
package com.amap.api.col._3nsl;

public class v_2 {
    public String[] floor_names;
    public String activeFloorName;
}
