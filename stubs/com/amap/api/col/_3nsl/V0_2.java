// Stand-in for the map engine's indoor floor view: a plain view for this library's callers.
package com.amap.api.col._3nsl;

import android.content.Context;
import android.view.View;

public class V0_2 extends View {
    public V0_2(Context context) {
        super(context);
    }
}
