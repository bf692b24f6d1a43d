// Stand-in for the map engine's write-strategy chain: plain state for this library's callers.
package com.amap.api.col._3nsl;

public class V7 {
    public final V7 inner;
    public final int mode;

    public V7(int mode) {
        this(null, mode);
    }

    public V7(V7 inner, int mode) {
        this.inner = inner;
        this.mode = mode;
    }
}
