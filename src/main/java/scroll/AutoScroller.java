package scroll;

import android.widget.ListView;

import widget.HoverListView;

/** Scrolls a list by itself while a touch rests near its edge. */
public class AutoScroller {
    public final HoverListView target;
    public final ListView listView;
    public final ScrollState scrollState = new ScrollState();
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;

    public AutoScroller(HoverListView target, ListView listView) {
        this.target = target;
        this.listView = listView;
    }

    /** Whether there is a direction to scroll in and the list can still scroll that way. */
    public boolean shouldAnimate() {
        float velocity = scrollState.velocity;
        // Direction 1 checks scrolling towards the end, -1 towards the start; zero velocity never
        // animates.
        return velocity != 0F && listView.canScrollList(velocity > 0F ? 1 : -1);
    }
}
