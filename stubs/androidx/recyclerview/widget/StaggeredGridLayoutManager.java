// Stand-in for androidx's StaggeredGridLayoutManager: plain state for this library's callers.
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager {
    /** Whether the spans have gaps that a new layout must close. */
    public boolean hasGaps;
    /** Set when a gap check asks for a new layout. */
    public boolean layoutRequested;

    /** Checks for gaps: if any, asks for a layout and gives true. */
    public boolean J() {
        if (!hasGaps) {
            return false;
        }
        hasGaps = false;
        layoutRequested = true;
        return true;
    }
}
