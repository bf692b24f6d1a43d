// Stand-in for the map engine's floor-list owner: plain state for this library's callers.
package com.amap.api.col._3nsl;

public class z5 {
    public B5 a;

    public z5(B5 a) {
        this.a = a;
    }
}
