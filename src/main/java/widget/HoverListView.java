package widget;

import android.content.Context;
import android.widget.ListView;

/** A list whose drawable state waits while a hover change is pending. */
public class HoverListView extends ListView {
    /** The hover change still to be resolved (a posted runnable), or null. */
    public Runnable pendingHover;

    public HoverListView(Context context) {
        super(context);
    }

    /** Refreshes the drawables, unless a pending hover will do so once it is resolved. */
    @Override
    public void drawableStateChanged() {
        if (pendingHover != null) {
            return;
        }
        super.drawableStateChanged();
    }
}
