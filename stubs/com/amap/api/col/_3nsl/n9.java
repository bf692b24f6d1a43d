// Stand-in for the map engine's style loader: plain state for this library's callers.
package com.amap.api.col._3nsl;

import android.content.Context;

import java.lang.ref.WeakReference;

public class n9 {
    public WeakReference<Context> g;

    public n9(Context context) {
        this.g = new WeakReference<>(context);
    }
}
