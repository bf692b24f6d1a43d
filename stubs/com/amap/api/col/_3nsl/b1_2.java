// Stand-in for the map engine's floor list view: a plain scrolling view for this library's callers.
package com.amap.api.col._3nsl;

import android.content.Context;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Arrays;

public class b1_2 extends ScrollView {
    /** The floor names shown. */
    public ArrayList<String> d = new ArrayList<>();
    /** Rows shown before the selected row. */
    public int j = 1;
    /** The selected row. */
    public int l;

    public b1_2(Context context) {
        super(context);
    }

    public void b(String[] names) {
        d = names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
    }
}
