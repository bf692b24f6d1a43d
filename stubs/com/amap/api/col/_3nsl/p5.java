// Stand-in for the map engine's floor-list scroll step: scrolls the list for this library's callers.
package com.amap.api.col._3nsl;

public class p5 implements Runnable {
    private final int offset;
    private final int visibleRows;
    private final b1_2 view;

    public p5(int offset, int visibleRows, b1_2 view) {
        this.offset = offset;
        this.visibleRows = visibleRows;
        this.view = view;
    }

    /** Scrolls the list by {@code offset} rows, a row being the view's height over the visible rows. */
    @Override
    public void run() {
        view.smoothScrollTo(0, offset * (view.getHeight() / visibleRows));
    }
}
