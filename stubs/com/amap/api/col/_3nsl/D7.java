// Stand-in for the map engine's pending-record list: plain state for this library's callers.
package com.amap.api.col._3nsl;

import java.util.Vector;

public class D7 {
    public static final Vector<Object> b = new Vector<>();
}
