// Stand-in for the map engine's record-log settings: plain state for this library's callers.
package com.amap.api.col._3nsl;

import java.io.File;

public class F8 {
    /** The write strategy, set once. */
    public V7 e;
    public File folder;
    public int maxBytes;
    public String fileName;
}
